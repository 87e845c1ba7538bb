/*
 * Bundles what is needed to link a bank account: the bank and branch ids, the account number, a
 * nickname, and the customer and wallet account ids. It is Serializable so it can be passed as a
 * whole, and each setter just stores its value.
 */
package com.dorbetor.mobile.models.bank;

import java.io.Serializable;

/**
 * Links a bank account to the wallet account.
 */
public class RegisterBankAccount implements Serializable {
    /**
     * The int ids default to 0 until set; nothing here checks that branchId belongs to bankId.
     */
    private int bankId;
    private int branchId;
    private String accountNo;
    private int ipayAccountId;
    private String nickname;
    private int customerId;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public int getIpayAccountId() {
        return ipayAccountId;
    }

    public void setIpayAccountId(int ipayAccountId) {
        this.ipayAccountId = ipayAccountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
}
