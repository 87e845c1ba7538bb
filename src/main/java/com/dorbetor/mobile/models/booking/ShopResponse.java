package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// Model of the ShopResponse payload: the fields the screens read and write.
public class ShopResponse implements Serializable {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
