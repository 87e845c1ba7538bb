/*
 * Collects the display values of a pending payment as nine String fields with plain getters and
 * setters. Nothing is computed or checked here, so each screen that fills it decides the
 * formatting. It is Serializable, and since every field is a String, Java serialization can write
 * and read the whole summary directly.
 */
package com.dorbetor.mobile.models.payment;

import java.io.Serializable;

/**
 * What the confirmation popup shows before a payment: payer account, payee, amount and title.
 */
public class PaymentSummary implements Serializable {
    /**
     * The logo is held only as a String; this class loads nothing.
     */
    private String logo;
    private String paymentTitle;
    /**
     * paymentType is free text; nothing here ties it to the PayeeTypes enum.
     */
    private String paymentType;
    private String payerBank;
    private String payerBankAcc;
    private String payerBankAccName;
    private String payeeName;
    private String payeeAccNo;
    /**
     * The amount is display text, shown as given, with no rounding or currency formatting applied
     * here.
     */
    private String amount;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPaymentTitle() {
        return paymentTitle;
    }

    public void setPaymentTitle(String paymentTitle) {
        this.paymentTitle = paymentTitle;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPayerBank() {
        return payerBank;
    }

    public void setPayerBank(String payerBank) {
        this.payerBank = payerBank;
    }

    public String getPayerBankAcc() {
        return payerBankAcc;
    }

    public void setPayerBankAcc(String payerBankAcc) {
        this.payerBankAcc = payerBankAcc;
    }

    public String getPayerBankAccName() {
        return payerBankAccName;
    }

    public void setPayerBankAccName(String payerBankAccName) {
        this.payerBankAccName = payerBankAccName;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
