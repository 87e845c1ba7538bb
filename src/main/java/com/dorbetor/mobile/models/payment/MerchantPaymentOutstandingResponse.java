package com.dorbetor.mobile.models.payment;

/**
 * What the customer owes the biller on the account.
 */
public class MerchantPaymentOutstandingResponse {
    private String outstandingAmount;

    public String getOutstandingAmount() {
        return outstandingAmount;
    }

    public void setOutstandingAmount(String outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }
}
