/*
 * Describes one linked speed draft through getter and setter pairs that store each value
 * unchanged. The dates, flags and available amount are all strings, so any comparison, expiry
 * check or arithmetic on them happens in the caller.
 */
package com.dorbetor.mobile.models.bank.m_banking.renrezo;

/**
 * A speed draft (partner credit contract) linked as a payment source.
 */
public class AssociatedRenreZo {
    /**
     * Numeric id that defaults to 0; upid below is a separate string identifier.
     */
    private int id;
    private String contractNo;
    /**
     * Expiry date kept as text in whatever format was set; nothing here parses it or compares it
     * with the current date.
     */
    private String expiryDate;
    /**
     * Expiry flag as a string, kept apart from expiryDate; this class does not keep the two in
     * step.
     */
    private String isExpriyed;
    private String upid;
    private String nickname;
    private String logo;
    private String isDefault;
    private String isVerified;
    private String status;
    /**
     * Amount as text; it is null until set and not checked to be numeric.
     */
    private String availableAmount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getIsExpriyed() {
        return isExpriyed;
    }

    public void setIsExpriyed(String isExpriyed) {
        this.isExpriyed = isExpriyed;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }
}
