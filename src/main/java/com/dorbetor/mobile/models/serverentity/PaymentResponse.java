package com.dorbetor.mobile.models.serverentity;

/**
 * The payload of a successful payment: the message the server shows for it.
 */
public class PaymentResponse {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
