package com.dorbetor.mobile.models.bank.oyes;

/**
 * Whether more codes can be sent (isResendAttOver "Y" when not) and the server's message.
 */
public class OyesResendOTPResponse {
    private String isResendAttOver;
    private String message;

    public String getIsResendAttOver() {
        return isResendAttOver;
    }

    public void setIsResendAttOver(String isResendAttOver) {
        this.isResendAttOver = isResendAttOver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
