/*
 * Holds one linked account as a flat set of values: an int id and seventeen String fields covering
 * identity, display, state, balance and the employee and phone details tied to it. Each field has
 * a plain getter and setter that store and return the value as given, with no checks or
 * conversion, and no field is derived from another.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * A savings (Oyes) account linked as a payment source.
 */
public class AssociatedOyesAccount {
    /**
     * An int, so an account built without a value reads 0 here, while every String field below
     * reads null until set.
     */
    private int id;
    private String upid;
    private String nickname;
    /**
     * isDefault, isVerified, isDbaAccount and isAquireBankAccount are Strings, not booleans, so
     * callers compare their text, and null is a state distinct from any flag value.
     */
    private String isDefault;
    private String logo;
    private String accountNo;
    private String bank;
    private String isVerified;
    private String status;
    /**
     * The balance is a String, so any sum or comparison needs parsing first, and parsing a null or
     * non-numeric value fails.
     */
    private String balance;
    private String bankShortName;
    private String isDbaAccount;
    /**
     * oyesMobileNo and plainPhoneNumber are separate fields that nothing here keeps in step, so
     * each has to be set on its own.
     */
    private String oyesMobileNo;
    private String empId;
    private String comapanyName;
    private String isAquireBankAccount;
    private String plainPhoneNumber;
    /**
     * Stored as given; nothing here checks that it matches the upid of another linked account.
     */
    private String nominatingBankAccUpId;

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

    public String getOyesMobileNo() {
        return oyesMobileNo;
    }

    public void setOyesMobileNo(String oyesMobileNo) {
        this.oyesMobileNo = oyesMobileNo;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getComapanyName() {
        return comapanyName;
    }

    public void setComapanyName(String comapanyName) {
        this.comapanyName = comapanyName;
    }

    public String getIsAquireBankAccount() {
        return isAquireBankAccount;
    }

    public void setIsAquireBankAccount(String isAquireBankAccount) {
        this.isAquireBankAccount = isAquireBankAccount;
    }

    public String getPlainPhoneNumber() {
        return plainPhoneNumber;
    }

    public void setPlainPhoneNumber(String plainPhoneNumber) {
        this.plainPhoneNumber = plainPhoneNumber;
    }

    public String getNominatingBankAccUpId() {
        return nominatingBankAccUpId;
    }

    public void setNominatingBankAccUpId(String nominatingBankAccUpId) {
        this.nominatingBankAccUpId = nominatingBankAccUpId;
    }
}
