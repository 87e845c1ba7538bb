package com.dorbetor.mobile.models.questions;

/**
 * Result of a challenge: whether the answers matched, and the key for setting a new password.
 */
public class VerifyUserChallengeResponse {
    private boolean verified;
    private String username;
    private String key;

    public boolean isVerified() {
        return verified;
    }

    public String getUsername() {
        return username;
    }

    public String getKey() {
        return key;
    }
}
