package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// Model of the RateResponse payload: the fields the screens read and write.
public class RateResponse implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
