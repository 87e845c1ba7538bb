package com.dorbetor.mobile.models.payment;

/**
 * The limits of one payment kind: the most one payment may be and what is left of the total.
 */
public class TransactionLimits {
    private double max_per_transaction_amount;
    private double total_available_amount;
    private double min_per_transaction_amount;

    public double getMax_per_transaction_amount() {
        return max_per_transaction_amount;
    }

    public double getTotal_available_amount() {
        return total_available_amount;
    }

    public double getMin_per_transaction_amount() {
        return min_per_transaction_amount;
    }
}
