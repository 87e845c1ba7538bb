/*
 * Plain request body with three settable fields; the account reference and payer id are Strings
 * and may be null, while the merchant id is an int that defaults to 0.
 */
package com.dorbetor.mobile.models.payment;

/**
 * Asks a biller how much the customer owes on an account (the reference).
 */
public class MerchantPaymentOutstandingRequest {
    private String reference;
    private String payerUpId;
    /**
     * An int, while SchedulePaymentNotification keeps its utility merchant id as a String, so
     * values moved between them need converting.
     */
    private int utilityMerchantId;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPayerUpId() {
        return payerUpId;
    }

    public void setPayerUpId(String payerUpId) {
        this.payerUpId = payerUpId;
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }
}
