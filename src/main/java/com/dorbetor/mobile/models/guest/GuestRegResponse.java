package com.dorbetor.mobile.models.guest;

/**
 * Reply to a guest registration with the message to show.
 */
public class GuestRegResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
