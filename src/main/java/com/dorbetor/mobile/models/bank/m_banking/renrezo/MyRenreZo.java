/*
 * Describes one speed draft contract in full, with its identifiers, limits, outstanding amounts,
 * dates and state. It is Serializable so it can be written out whole. Each field has a getter and
 * setter that pass the value through unchanged, and all amounts and dates are strings, so parsing
 * and arithmetic fall to the caller. Two int fields, id and utilityMerchant, read 0 until set.
 */
package com.dorbetor.mobile.models.bank.m_banking.renrezo;

import java.io.Serializable;

/**
 * A speed draft contract of the customer with its limits and state (accStatus "A" active, "D" deactivated).
 */
public class MyRenreZo implements Serializable {
    private int id;
    private String upid;
    private String contractNo;
    private String nickname;
    /**
     * Available amount as text. It is not derived here from approvedLimit or the outstanding
     * fields, so each value is only as current as what was last set.
     */
    private String availableAmount;
    private String interestOutstanding;
    /**
     * Status text compared by the caller; a value other than the two named codes is stored as is.
     */
    private String accStatus;
    /**
     * Expiry flag string held apart from expiryDate and expDate; nothing here keeps them
     * consistent.
     */
    private String isExpired;
    /**
     * Two date fields, expiryDate and expDate, are held separately; which one a caller should read
     * is not decided here.
     */
    private String expiryDate;
    private String logo;
    /**
     * An int, unlike the other fields. It is 0 when not set, and this class does not tell that
     * apart from a set 0.
     */
    private int utilityMerchant;
    private String accountNo;
    private String expDate;
    private String nxtReviewDate;
    private String approvedLimit;
    private String capitalOutstanding;
    /**
     * Total outstanding is stored as given, not computed from capitalOutstanding and
     * interestOutstanding.
     */
    private String totalOutstanding;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getInterestOutstanding() {
        return interestOutstanding;
    }

    public void setInterestOutstanding(String interestOutstanding) {
        this.interestOutstanding = interestOutstanding;
    }

    public String getAccStatus() {
        return accStatus;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getUtilityMerchant() {
        return utilityMerchant;
    }

    public void setUtilityMerchant(int utilityMerchant) {
        this.utilityMerchant = utilityMerchant;
    }
    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getNxtReviewDate() {
        return nxtReviewDate;
    }

    public void setNxtReviewDate(String nxtReviewDate) {
        this.nxtReviewDate = nxtReviewDate;
    }

    public String getApprovedLimit() {
        return approvedLimit;
    }

    public void setApprovedLimit(String approvedLimit) {
        this.approvedLimit = approvedLimit;
    }

    public String getCapitalOutstanding() {
        return capitalOutstanding;
    }

    public void setCapitalOutstanding(String capitalOutstanding) {
        this.capitalOutstanding = capitalOutstanding;
    }

    public String getTotalOutstanding() {
        return totalOutstanding;
    }

    public void setTotalOutstanding(String totalOutstanding) {
        this.totalOutstanding = totalOutstanding;
    }
}
