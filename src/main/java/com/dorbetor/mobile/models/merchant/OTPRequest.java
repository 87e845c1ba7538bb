package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

/**
 * Asks whether a payment needs an OTP (and sends one when it does); handed on to the OTP screen,
 * which resends and verifies with the same payer and source of funds.
 */
public class OTPRequest implements Serializable {
    private String amount;
    private String payer;
    private String sourceOfFund;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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
