package com.dorbetor.mobile.models.market.phase2;

/**
 * The message the server returns for a completed request.
 */
public class MessageResponse {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
