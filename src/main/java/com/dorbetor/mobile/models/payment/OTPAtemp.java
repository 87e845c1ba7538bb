package com.dorbetor.mobile.models.payment;

/**
 * Answer to an OTP resend: the message to show, and isResendAttOver "Y" once no resends are left.
 */
public class OTPAtemp {
    private String isResendAttOver;
    private String message;

    public String getIsResendAttOver() {
        return isResendAttOver;
    }

    public String getMessage() {
        return message;
    }
}
