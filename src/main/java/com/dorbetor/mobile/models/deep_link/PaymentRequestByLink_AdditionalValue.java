package com.dorbetor.mobile.models.deep_link;

import java.io.Serializable;

/**
 * The link reference sent with a payment made from a payment link.
 */
public class PaymentRequestByLink_AdditionalValue implements Serializable {
    private String transactionRefNo;

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }
}
