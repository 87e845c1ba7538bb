package com.dorbetor.mobile.models.market;

import java.io.Serializable;

// Model of the Order payload: the fields the screens read and write.
public class Order implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
