package com.dorbetor.mobile.models.serverentity;

/**
 * The fee the server charges for a payment (a decimal string).
 */
public class FeesResponse {
    private String transactionFee;

    public String getTransactionFee() {
        return transactionFee;
    }
}
