/*
 * Keeps one statement line as four strings, so the date, amount and direction all need parsing by
 * the caller.
 */
package com.dorbetor.mobile.models.bank.m_banking;

/**
 * One line of a bank account statement; crDr is "CR" or "DR".
 */
public class BankAccountTransaction {
    private String txnDate;
    private String txnDesc;
    /**
     * Amount text as received. This class does not link it to crDr in any way, so pairing the two
     * is the caller's job.
     */
    private String txnAmt;
    private String crDr;

    public String getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public String getTxnDesc() {
        return txnDesc;
    }

    public void setTxnDesc(String txnDesc) {
        this.txnDesc = txnDesc;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getCrDr() {
        return crDr;
    }

    public void setCrDr(String crDr) {
        this.crDr = crDr;
    }
}
