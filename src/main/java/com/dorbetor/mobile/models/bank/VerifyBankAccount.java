package com.dorbetor.mobile.models.bank;

/**
 * Verifies a linked bank account with the code sent for it.
 */
public class VerifyBankAccount {
    private String upid;
    private String otp;

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
