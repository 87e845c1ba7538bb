package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the Nomini payload: the fields the screens read and write.
public class Nomini implements Serializable {

    private String title;
    private String name;
    private String nic;
    private String address;
    private String ratio;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
