/*
 * Carries nine String settings for direct debit on a presented bill: accountNo, refId,
 * utilityMerchantId, nickname, payer, sourceOfFund, payOn, maxPaymentAmount and
 * autoPaymentEnabled. Each has a plain getter and setter that stores the value as given, with no
 * parsing, defaults or checks, so the caller fills every field it needs.
 */
package com.dorbetor.mobile.models.biller;

import java.io.Serializable;

// Model of the BillPresentDirectDebitRequest payload: the fields the screens read and write.
public class BillPresentDirectDebitRequest implements Serializable {

    /**
     * autoPaymentEnabled is a String, not a boolean, so callers compare its text, and null counts
     * as a state of its own.
     */
    private String autoPaymentEnabled;
    private String accountNo;
    /**
     * payOn and maxPaymentAmount stay text; no date, range or numeric check happens here, so an
     * empty or malformed value passes through unchanged.
     */
    private String payOn;
    private String maxPaymentAmount;
    private String refId;
    private String sourceOfFund;
    private String nickname;
    private String utilityMerchantId;
    private String payer;

    public String getAutoPaymentEnabled() {
        return autoPaymentEnabled;
    }

    public void setAutoPaymentEnabled(String autoPaymentEnabled) {
        this.autoPaymentEnabled = autoPaymentEnabled;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getPayOn() {
        return payOn;
    }

    public void setPayOn(String payOn) {
        this.payOn = payOn;
    }

    public String getMaxPaymentAmount() {
        return maxPaymentAmount;
    }

    public void setMaxPaymentAmount(String maxPaymentAmount) {
        this.maxPaymentAmount = maxPaymentAmount;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getSourceOfFund() {
        return sourceOfFund;
    }

    public void setSourceOfFund(String sourceOfFund) {
        this.sourceOfFund = sourceOfFund;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(String utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }
}
