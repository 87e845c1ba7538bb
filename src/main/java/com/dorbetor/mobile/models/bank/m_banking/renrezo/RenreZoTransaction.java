/*
 * Keeps one speed draft statement line as four strings, mirroring BankAccountTransaction but with
 * postedDate and txnCrdr as its names.
 */
package com.dorbetor.mobile.models.bank.m_banking.renrezo;

/**
 * One line of a speed draft statement.
 */
public class RenreZoTransaction {
    private String postedDate;
    private String txnDesc;
    private String txnAmt;
    /**
     * Direction text as received; any value, including null, is stored unchanged and must be
     * handled by the caller.
     */
    private String txnCrdr;

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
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

    public String getTxnCrdr() {
        return txnCrdr;
    }

    public void setTxnCrdr(String txnCrdr) {
        this.txnCrdr = txnCrdr;
    }
}
