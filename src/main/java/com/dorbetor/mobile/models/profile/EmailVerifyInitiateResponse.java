package com.dorbetor.mobile.models.profile;

/**
 * Result of asking for an e-mail verification code: code "E" marks an error.
 */
public class EmailVerifyInitiateResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
