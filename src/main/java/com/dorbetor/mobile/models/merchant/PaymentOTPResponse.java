package com.dorbetor.mobile.models.merchant;

/**
 * Result of a payment OTP check: isValid is "Y" when the OTP matched.
 */
public class PaymentOTPResponse {
    private String isValid;
    private String message;

    public String getIsValid() {
        return isValid;
    }

    public String getMessage() {
        return message;
    }
}
