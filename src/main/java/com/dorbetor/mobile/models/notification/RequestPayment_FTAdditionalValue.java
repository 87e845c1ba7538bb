package com.dorbetor.mobile.models.notification;

import java.io.Serializable;

/**
 * Extra data of a payment request that arrived as a notification, sent back with the payment.
 */
public class RequestPayment_FTAdditionalValue implements Serializable {
    private String transactionRefNo;
    private String requestId;

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
