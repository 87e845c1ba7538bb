/*
 * Request body with four String fields. The payee is given by a mobile number instead of an
 * account or merchant id, which makes this the TransLimit variant for when only a phone number is
 * known.
 */
package com.dorbetor.mobile.models.payment;

/**
 * Asks the limits of a payment to any mobile number.
 */
public class TransLimitSendAnyOne {
    private String payer;
    private String transactionType;
    private String sourceOfFund;
    /**
     * Stored as typed; no normalisation of country code or spaces is done here.
     */
    private String payeeMobile;

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getSourceOfFund() {
        return sourceOfFund;
    }

    public void setSourceOfFund(String sourceOfFund) {
        this.sourceOfFund = sourceOfFund;
    }

    public String getPayeeMobile() {
        return payeeMobile;
    }

    public void setPayeeMobile(String payeeMobile) {
        this.payeeMobile = payeeMobile;
    }
}
