package com.dorbetor.mobile.models.serverentity;

/**
 * The payload of a successful payment: the message the server shows for it.
 */
public class PaymentResponse {
    private String message;
    /** "A" accepted, "W" waiting for the bank's confirmation. */
    private String code;
    private String transactionId;
    /** The utility account paid, for bill payments. */
    private String utilityAcNo;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUtilityAcNo() {
        return utilityAcNo;
    }
}
