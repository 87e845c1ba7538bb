package com.dorbetor.mobile.models.profile;

/**
 * Asks for the mobile verification code of a new user to be sent again.
 */
public class ResendVerificationCode {

    private String username;
    private String platform;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
