package com.dorbetor.mobile.models.ekyc;

/**
 * The server reply to a completed registration: the new customer's username.
 */
public class RegCompleteResponse {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
