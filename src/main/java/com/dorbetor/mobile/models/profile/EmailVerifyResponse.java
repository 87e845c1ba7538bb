package com.dorbetor.mobile.models.profile;

/**
 * Result of an e-mail verification: code "A" when the address is accepted.
 */
public class EmailVerifyResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
