package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

/**
 * The reference of a bill paid through the bill-presentment provider (or of a split bill).
 */
public class FenroTecPaymentRequest implements Serializable {
    private String transactionRefNo;

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }
}
