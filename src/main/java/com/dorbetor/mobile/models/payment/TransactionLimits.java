package com.dorbetor.mobile.models.payment;

/**
 * The limits of one payment kind: the most one payment may be and what is left of the total (decimal strings).
 */
public class TransactionLimits {
    private String max_per_transaction_amount;
    private String total_available_amount;

    public String getMax_per_transaction_amount() {
        return max_per_transaction_amount;
    }

    public String getTotal_available_amount() {
        return total_available_amount;
    }
}
