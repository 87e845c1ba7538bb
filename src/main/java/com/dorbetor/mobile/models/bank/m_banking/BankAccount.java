/*
 * Holds one bank account with the same field names and types as AssociatedBankAccount, but as a
 * Serializable object so it can be written out whole with Java serialization. Every getter returns
 * the field as stored and every setter overwrites it, with no checking or conversion in between.
 */
package com.dorbetor.mobile.models.bank.m_banking;

import java.io.Serializable;

/**
 * A bank account of the customer at the bank, as listed by the bank account service.
 */
public class BankAccount implements Serializable {
    /**
     * The id is an int that reads 0 until set; upid is a separate string identifier.
     */
    private int id;
    private String upid;
    private String nickname;
    /**
     * Account number as set; no masking is applied here.
     */
    private String accountNo;
    private String bank;
    private String bankShortName;
    private String logo;
    /**
     * Balance kept as text, so any arithmetic needs parsing by the caller, which must allow for
     * null or a non-numeric value.
     */
    private String balance;
    private String status;
    /**
     * This flag and the two below are strings compared by the caller; this class gives them no
     * default beyond null.
     */
    private String isDefault;
    private String isVerified;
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

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getIsDbaAccount() {
        return isDbaAccount;
    }

    public void setIsDbaAccount(String isDbaAccount) {
        this.isDbaAccount = isDbaAccount;
    }
}
