package com.dorbetor.mobile.models.bank.m_banking;

/**
 * The unmasked number of one of the customer's bank accounts.
 */
public class BankAccountNumber {
    private String bankAccount;

    public String getBankAccount() {
        return bankAccount;
    }
}
