package com.dorbetor.mobile.models.profile;

/**
 * The message the server returns when a registration step succeeds.
 */
public class RegisterSuccessResponse {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
