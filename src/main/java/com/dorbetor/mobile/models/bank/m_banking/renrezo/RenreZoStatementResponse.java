/*
 * Wraps one page's transactions in a list that is null until set. The list is shared with the
 * caller rather than copied, so changes on either side show in both.
 */
package com.dorbetor.mobile.models.bank.m_banking.renrezo;

import java.util.ArrayList;

/**
 * A page of a speed draft statement.
 */
public class RenreZoStatementResponse {
    private ArrayList<RenreZoTransaction> transactionList;

    public ArrayList<RenreZoTransaction> getTransactionList() {
        return transactionList;
    }

    public void setTransactionList(ArrayList<RenreZoTransaction> transactionList) {
        this.transactionList = transactionList;
    }
}
