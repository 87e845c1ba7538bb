/*
 * A plain body of three String fields, the OTP text, the payer and the source of fund, each with a
 * getter and a setter and no checks.
 */
package com.dorbetor.mobile.models.merchant;

/**
 * Body that verifies a payment OTP for a payer.
 */
public class VerifyOTP {
    /**
     * The OTP is kept as a String so that leading zeros survive: "0042" stays four characters
     * here, while an int field would store it as 42.
     */
    private String otp;
    private String payer;
    private String sourceOfFund;

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getSourceOfFund() {
        return sourceOfFund;
    }

    public void setSourceOfFund(String sourceOfFund) {
        this.sourceOfFund = sourceOfFund;
    }
}
