/*
 * Wraps a statement's transaction list. The list stays null until setAccounts is called and is
 * shared with the caller, not copied.
 */
package com.dorbetor.mobile.models.bank.m_banking;

import java.util.ArrayList;

/**
 * A bank account statement: its transactions.
 */
public class BankAccountStatement {
    private ArrayList<BankAccountTransaction> accounts;

    public ArrayList<BankAccountTransaction> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<BankAccountTransaction> accounts) {
        this.accounts = accounts;
    }
}
