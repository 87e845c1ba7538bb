package com.dorbetor.mobile.models.market;

import java.io.Serializable;

// Model of the ConfirmCode payload: the fields the screens read and write.
public class ConfirmCode implements Serializable {

    private String orderId;
    private String confirmationPin;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getConfirmationPin() {
        return confirmationPin;
    }

    public void setConfirmationPin(String confirmationPin) {
        this.confirmationPin = confirmationPin;
    }
}
