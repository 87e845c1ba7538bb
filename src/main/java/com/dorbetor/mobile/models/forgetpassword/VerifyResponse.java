package com.dorbetor.mobile.models.forgetpassword;

/**
 * Result of a user or OTP verification: status is "true" when it passed.
 */
public class VerifyResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
