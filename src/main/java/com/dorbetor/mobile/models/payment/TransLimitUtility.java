/*
 * Request body with four String fields and plain accessors; it matches the other TransLimit
 * classes except for the utilityMerchant field.
 */
package com.dorbetor.mobile.models.payment;

/**
 * Asks the limits of a utility payment.
 */
public class TransLimitUtility {
    private String payer;
    private String transactionType;
    private String sourceOfFund;
    /**
     * A String, whereas MerchantPaymentOutstandingRequest keeps its utility merchant id as an int,
     * so a caller moving an id between the two must convert it.
     */
    private String utilityMerchant;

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

    public String getUtilityMerchant() {
        return utilityMerchant;
    }

    public void setUtilityMerchant(String utilityMerchant) {
        this.utilityMerchant = utilityMerchant;
    }
}
