/*
 * Holds one standing order, all as strings: its sequence number and reference, type, frequency and
 * amount, the start, end and executing dates, the receiving account, the beneficiary, the paying
 * institute and branch, and a created-by flag. There are only accessors, with no parsing or
 * checks. Its sequenceNo and stoReference are also carried by StandingOrderCancelRequest, so a
 * cancel request is built by copying those two across.
 */
package com.dorbetor.mobile.models.standing_order;

import java.io.Serializable;

/**
 * A standing order of a bank account: whom it pays, how much and how often.
 */
public class StandingOrder implements Serializable {
    /**
     * sequenceNo and stoReference are kept separate. A cancel request needs both, so neither may
     * be dropped when an order is copied.
     */
    private String sequenceNo;
    private String stoReference;
    private String type;
    /**
     * Frequency is free text; no set of allowed values is enforced here.
     */
    private String frequency;
    private String amount;
    /**
     * All three dates are plain strings. Comparing them, for example to tell whether the end date
     * has passed, requires parsing them with the format they were stored in.
     */
    private String startDate;
    private String endDate;
    private String executingDate;
    private String toAccount;
    private String beneficiaryName;
    private String payInstituteName;
    private String payBranchName;
    /**
     * A flag held as text, with an Is-prefixed accessor pair: getIsCreatedByIpay and
     * setIsCreatedByIpay.
     */
    private String isCreatedByIpay;

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getStoReference() {
        return stoReference;
    }

    public void setStoReference(String stoReference) {
        this.stoReference = stoReference;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExecutingDate() {
        return executingDate;
    }

    public void setExecutingDate(String executingDate) {
        this.executingDate = executingDate;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getPayInstituteName() {
        return payInstituteName;
    }

    public void setPayInstituteName(String payInstituteName) {
        this.payInstituteName = payInstituteName;
    }

    public String getPayBranchName() {
        return payBranchName;
    }

    public void setPayBranchName(String payBranchName) {
        this.payBranchName = payBranchName;
    }

    public String getIsCreatedByIpay() {
        return isCreatedByIpay;
    }

    public void setIsCreatedByIpay(String isCreatedByIpay) {
        this.isCreatedByIpay = isCreatedByIpay;
    }
}
