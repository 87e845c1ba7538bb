/*
 * A plain Serializable bean that carries the body of a repeat payment. Every field has a getter
 * and a setter, and nothing is checked or derived, so the object holds exactly what a caller sets.
 * Amount, latitude and longitude are kept as strings, so their format is whatever the caller
 * supplies. Every String field reads null until it is set.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

/**
 * Body that pays a transaction again (a repeated or retried payment).
 */
public class RePaymentRequest implements Serializable {
    private String platform;
    private String payer;
    private String remark;
    private String latitude;
    private String longitude;
    private String amount;
    private String sourceOfFund;
    /**
     * These two ids are primitives, unlike the string fields, so an unset id reads as 0 rather
     * than null, and a caller cannot tell "not set" apart from 0.
     */
    private int transactionId;
    private int customerId;
    /**
     * This flag is set independently of beneficiaryMobileNo further down, and the class does
     * nothing to keep the two consistent.
     */
    private String isPayeeNotifiedViaSms;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSourceOfFund() {
        return sourceOfFund;
    }

    public void setSourceOfFund(String sourceOfFund) {
        this.sourceOfFund = sourceOfFund;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getIsPayeeNotifiedViaSms() {
        return isPayeeNotifiedViaSms;
    }

    public void setIsPayeeNotifiedViaSms(String isPayeeNotifiedViaSms) {
        this.isPayeeNotifiedViaSms = isPayeeNotifiedViaSms;
    }

    // The number the payee is told the payment by, when isPayeeNotifiedViaSms is "Y".
    private String beneficiaryMobileNo;

    public String getBeneficiaryMobileNo() {
        return beneficiaryMobileNo;
    }

    public void setBeneficiaryMobileNo(String beneficiaryMobileNo) {
        this.beneficiaryMobileNo = beneficiaryMobileNo;
    }
}
