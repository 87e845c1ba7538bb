/*
 * Request body with four String fields and plain accessors. TransLimitQRMerchant extends it, and
 * that class's copy constructor reads all four fields through these getters, so renaming or
 * removing one breaks that copy.
 */
package com.dorbetor.mobile.models.payment;

/**
 * Asks the limits of an instrument payment.
 */
public class TransLimitInstrument {
    private String payer;
    private String transactionType;
    private String sourceOfFund;
    /**
     * Identifies the instrument being paid; it is a String with no format check here.
     */
    private String instrumentReference;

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

    public String getInstrumentReference() {
        return instrumentReference;
    }

    public void setInstrumentReference(String instrumentReference) {
        this.instrumentReference = instrumentReference;
    }
}
