/*
 * Holds one String flag, isOtpVerified, with a plain getter and setter; it reads null until set.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * Whether the code was accepted ("Y"/"N").
 */
public class OyesVerifyOTPResponse {
    private String isOtpVerified;

    public String getIsOtpVerified() {
        return isOtpVerified;
    }

    public void setIsOtpVerified(String isOtpVerified) {
        this.isOtpVerified = isOtpVerified;
    }
}
