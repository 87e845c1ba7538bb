/*
 * Bundles code, otp and the renreZoUpId of the speed draft being confirmed, each stored and
 * returned unchanged; all three stay null until their setters are called.
 */
package com.dorbetor.mobile.models.bank.m_banking.renrezo;

/**
 * Confirms a speed draft link with the code sent for it.
 */
public class RenreZoOTPVerify {
    private String code;
    private String otp;
    private String renreZoUpId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getRenreZoUpId() {
        return renreZoUpId;
    }

    public void setRenreZoUpId(String renreZoUpId) {
        this.renreZoUpId = renreZoUpId;
    }
}
