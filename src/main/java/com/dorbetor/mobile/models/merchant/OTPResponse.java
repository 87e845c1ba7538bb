package com.dorbetor.mobile.models.merchant;

/**
 * Answer to an OTP request: isOTPGenerate is "Y" when the payment must be confirmed by OTP.
 */
public class OTPResponse {
    private String isOTPGenerate;

    public String getIsOTPGenerate() {
        return isOTPGenerate;
    }
}
