/*
 * Holds the same nine String fields as BillPresentDirectDebitRequest, in a different order, each
 * with a plain getter and setter. The two classes share no common type, so moving values between
 * them means copying each field by hand.
 */
package com.dorbetor.mobile.models.biller;

import java.io.Serializable;

// Model of the BillerDirectDebitUpdateRequest payload: the fields the screens read and write.
public class BillerDirectDebitUpdateRequest implements Serializable {

    private String accountNo;
    private String utilityMerchantId;
    private String nickname;
    private String refId;
    /**
     * autoPaymentEnabled is text; null is a state distinct from any flag value, and nothing here
     * checks it.
     */
    private String autoPaymentEnabled;
    private String payer;
    private String payOn;
    /**
     * maxPaymentAmount and payOn are not parsed or range-checked here, so a caller sending a limit
     * or date must format it as text first.
     */
    private String maxPaymentAmount;
    private String sourceOfFund;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(String utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getAutoPaymentEnabled() {
        return autoPaymentEnabled;
    }

    public void setAutoPaymentEnabled(String autoPaymentEnabled) {
        this.autoPaymentEnabled = autoPaymentEnabled;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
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

    public String getSourceOfFund() {
        return sourceOfFund;
    }

    public void setSourceOfFund(String sourceOfFund) {
        this.sourceOfFund = sourceOfFund;
    }
}
