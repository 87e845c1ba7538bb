package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// Model of the AvailableStaff payload: the fields the screens read and write.
public class AvailableStaff implements Serializable {

    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
