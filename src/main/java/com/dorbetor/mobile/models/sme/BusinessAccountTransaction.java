/*
 * Describes one transaction of a business account as strings: its ids, amount, status, date, type
 * and method, the account and bank on each side, the other party's username and a remark. There is
 * no logic beyond the accessors, so every format is whatever the caller stores.
 */
package com.dorbetor.mobile.models.sme;

import java.io.Serializable;

// Model of the BusinessAccountTransaction payload: the fields the screens read and write.
public class BusinessAccountTransaction implements Serializable {

    private String transactionId;
    /**
     * Kept as text, so nothing is lost to rounding. Converting with new BigDecimal("100.50") keeps
     * both decimals exactly, while parsing to a double may not hold such values exactly.
     */
    private String amount;
    private String status;
    /**
     * A date held as text. No parsing or time zone handling happens here, so sorting or
     * reformatting requires the caller to parse it first.
     */
    private String createdDate;
    private String transactionType;
    /**
     * ownerAcc and ownerBank name one side of the transaction, and otherAcc, otherBank and
     * otherUsername name the other side; only the other side has a username.
     */
    private String ownerAcc;
    private String ownerBank;
    private String otherAcc;
    private String otherBank;
    private String otherUsername;
    private String remark;
    private String transactionMethod;
    /**
     * referenceTxnId and refeId are two separate fields; neither is filled from the other or from
     * transactionId.
     */
    private String referenceTxnId;
    private String refeId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getOwnerAcc() {
        return ownerAcc;
    }

    public void setOwnerAcc(String ownerAcc) {
        this.ownerAcc = ownerAcc;
    }

    public String getOwnerBank() {
        return ownerBank;
    }

    public void setOwnerBank(String ownerBank) {
        this.ownerBank = ownerBank;
    }

    public String getOtherAcc() {
        return otherAcc;
    }

    public void setOtherAcc(String otherAcc) {
        this.otherAcc = otherAcc;
    }

    public String getOtherBank() {
        return otherBank;
    }

    public void setOtherBank(String otherBank) {
        this.otherBank = otherBank;
    }

    public String getOtherUsername() {
        return otherUsername;
    }

    public void setOtherUsername(String otherUsername) {
        this.otherUsername = otherUsername;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTransactionMethod() {
        return transactionMethod;
    }

    public void setTransactionMethod(String transactionMethod) {
        this.transactionMethod = transactionMethod;
    }

    public String getReferenceTxnId() {
        return referenceTxnId;
    }

    public void setReferenceTxnId(String referenceTxnId) {
        this.referenceTxnId = referenceTxnId;
    }

    public String getRefeId() {
        return refeId;
    }

    public void setRefeId(String refeId) {
        this.refeId = refeId;
    }
}
