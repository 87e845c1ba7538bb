/*
 * A Serializable bean of eleven String fields, each with a getter and a setter and no other logic.
 * The amounts, both ids and the autoPaymentEnabled flag are all strings, so any parsing or numeric
 * check falls to the code that reads them. Each field reads null until it is set.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

// Model of the RegisterdBills payload: the fields the screens read and write.
public class RegisterdBills implements Serializable {

    private String accountNo;
    /**
     * This amount is held as text. A string comparison with maxPayAmount orders by characters, so
     * "90" comes after "100"; a numeric comparison needs both values parsed first.
     */
    private String outstandingAmount;
    /**
     * This is a String here, while RegisterBillPresentRequest and UtilityMerchantRequest keep
     * utilityMerchantId as an int. Matching across them needs a conversion such as
     * Integer.parseInt, which throws on null or on non-digit text.
     */
    private String utilityMerchantId;
    private String logoPath;
    private String accountLabel;
    private String id;
    private String payFromAccount;
    private String payOn;
    private String maxPayAmount;
    private String nickname;
    /**
     * The flag is kept as a string with no fixed set of values in this class, and it reads null
     * until set.
     */
    private String autoPaymentEnabled;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getOutstandingAmount() {
        return outstandingAmount;
    }

    public void setOutstandingAmount(String outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public String getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(String utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public void setAccountLabel(String accountLabel) {
        this.accountLabel = accountLabel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayFromAccount() {
        return payFromAccount;
    }

    public void setPayFromAccount(String payFromAccount) {
        this.payFromAccount = payFromAccount;
    }

    public String getPayOn() {
        return payOn;
    }

    public void setPayOn(String payOn) {
        this.payOn = payOn;
    }

    public String getMaxPayAmount() {
        return maxPayAmount;
    }

    public void setMaxPayAmount(String maxPayAmount) {
        this.maxPayAmount = maxPayAmount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAutoPaymentEnabled() {
        return autoPaymentEnabled;
    }

    public void setAutoPaymentEnabled(String autoPaymentEnabled) {
        this.autoPaymentEnabled = autoPaymentEnabled;
    }
}
