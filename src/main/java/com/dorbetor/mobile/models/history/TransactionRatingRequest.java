/*
 * Carries three int values, the transaction id, the merchant id and the rating, each with a plain
 * getter and setter. Nothing bounds the rating, and any value never set reads as 0.
 */
package com.dorbetor.mobile.models.history;

/**
 * Body with the rating a user gives the merchant of a transaction.
 */
public class TransactionRatingRequest {
    private int transactionId;
    private int merchantId;
    private int rating;

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
