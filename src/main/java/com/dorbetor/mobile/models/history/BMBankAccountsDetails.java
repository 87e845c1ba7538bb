package com.dorbetor.mobile.models.history;

/**
 * The unmasked bank account number of a transaction.
 */
public class BMBankAccountsDetails {
    private String bankAccount;

    public String getBankAccount() {
        return bankAccount;
    }
}
