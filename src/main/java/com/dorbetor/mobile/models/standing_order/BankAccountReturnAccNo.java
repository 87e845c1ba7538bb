/*
 * Copies a BankAccount into a subclass whose toString yields the account number, which adapters
 * such as ArrayAdapter show as the item's label.
 */
package com.dorbetor.mobile.models.standing_order;

import com.dorbetor.mobile.models.bank.m_banking.BankAccount;

/**
 * A bank account that a spinner shows by its account number.
 */
public class BankAccountReturnAccNo extends BankAccount {

    /**
     * Reads twelve values through the given account's getters and passes them to this object's
     * setters. A null account throws NullPointerException at the first getter.
     */
    public BankAccountReturnAccNo(BankAccount account) {
        setId(account.getId());
        setUpid(account.getUpid());
        setNickname(account.getNickname());
        setAccountNo(account.getAccountNo());
        setBank(account.getBank());
        setBankShortName(account.getBankShortName());
        setLogo(account.getLogo());
        setBalance(account.getBalance());
        setStatus(account.getStatus());
        setIsDefault(account.getIsDefault());
        setIsVerified(account.getIsVerified());
        setIsDbaAccount(account.getIsDbaAccount());
    }

    @Override
    public String toString() {
        return getAccountNo();
    }
}
