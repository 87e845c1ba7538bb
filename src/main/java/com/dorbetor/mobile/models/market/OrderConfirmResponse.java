package com.dorbetor.mobile.models.market;

import java.io.Serializable;

// Model of the OrderConfirmResponse payload: the fields the screens read and write.
public class OrderConfirmResponse implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
