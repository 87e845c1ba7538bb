/*
 * Carries one transaction as read-only data: ids, amount, status, date, both parties' accounts and
 * banks, remark and payee. Every field has only a getter, and no constructor takes values, so the
 * class itself never assigns them. Only code that writes private fields reflectively can fill
 * them; otherwise they read as null or 0.
 */
package com.dorbetor.mobile.models.history;

/**
 * One transaction of the user, as listed in the history.
 */
public class HistoryItem {
    private int transactionId;
    private String amount;
    private String status;
    private String createdDate;
    private String transactionType;
    private String transactionMethod;
    private String ownerAcc;
    private String ownerBank;
    private String otherAcc;
    private String otherBank;
    private String otherUsername;
    private String remark;
    private String payee;
    /**
     * The repeat-payment flag is kept as a String, not a boolean, so callers compare its text.
     */
    private String isRepeatPaymentEnabled;
    private int referenceTxnId;
    private int refeId;

    public int getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionMethod() {
        return transactionMethod;
    }

    public String getOwnerAcc() {
        return ownerAcc;
    }

    public String getOwnerBank() {
        return ownerBank;
    }

    public String getOtherAcc() {
        return otherAcc;
    }

    public String getOtherBank() {
        return otherBank;
    }

    public String getOtherUsername() {
        return otherUsername;
    }

    public String getRemark() {
        return remark;
    }

    public String getPayee() {
        return payee;
    }

    public String getIsRepeatPaymentEnabled() {
        return isRepeatPaymentEnabled;
    }

    public int getReferenceTxnId() {
        return referenceTxnId;
    }

    public int getRefeId() {
        return refeId;
    }
}
