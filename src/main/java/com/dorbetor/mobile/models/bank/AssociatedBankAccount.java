/*
 * Carries one linked bank account as the server describes it. Each field is read and written
 * through a plain getter and setter pair with no checks between them. The flags and the balance
 * stay strings, so callers compare or parse them themselves; nothing here turns them into booleans
 * or numbers.
 */
package com.dorbetor.mobile.models.bank;

/**
 * A bank account linked as a payment source; the flags (isDefault, isVerified, isDbaAccount) are "Y"/"N" strings.
 */
public class AssociatedBankAccount {
    /**
     * Numeric id, 0 until setId is called; the string upid is a separate identifier held alongside
     * it.
     */
    private int id;
    private String upid;
    private String nickname;
    /**
     * Holds the raw flag text. A null or any unexpected value is stored as is, so code testing it
     * must handle those cases.
     */
    private String isDefault;
    private String logo;
    private String accountNo;
    private String bank;
    private String isVerified;
    private String status;
    /**
     * Balance text as received; no currency, scale or numeric form is applied here.
     */
    private String balance;
    private String bankShortName;
    private String isDbaAccount;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getIsDbaAccount() {
        return isDbaAccount;
    }

    public void setIsDbaAccount(String isDbaAccount) {
        this.isDbaAccount = isDbaAccount;
    }
}
