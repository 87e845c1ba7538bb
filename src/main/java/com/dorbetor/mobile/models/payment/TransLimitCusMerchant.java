/*
 * Request body with four String fields and plain accessors. It shares payer, transactionType and
 * sourceOfFund with the other TransLimit request classes, but adds a payee in place of an
 * instrument reference, and it does not extend TransLimitInstrument.
 */
package com.dorbetor.mobile.models.payment;

/**
 * Asks the limits of a customer-to-merchant payment.
 */
public class TransLimitCusMerchant {
    private String payer;
    private String transactionType;
    private String sourceOfFund;
    /**
     * The payee is a String id with no format check here.
     */
    private String payee;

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

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }
}
