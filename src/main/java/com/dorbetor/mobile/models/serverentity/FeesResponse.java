package com.dorbetor.mobile.models.serverentity;

/**
 * The fee the server charges for a payment.
 */
public class FeesResponse {
    private double transactionFee;

    public double getTransactionFee() {
        return transactionFee;
    }
}
