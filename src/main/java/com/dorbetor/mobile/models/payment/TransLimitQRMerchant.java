package com.dorbetor.mobile.models.payment;

/**
 * Asks the limits of an instrument payment made by scanning a QR code.
 */
public class TransLimitQRMerchant extends TransLimitInstrument {
    private String isQRPayment;

    public TransLimitQRMerchant() {
    }

    /** A copy of the common fields of another request. */
    public TransLimitQRMerchant(TransLimitInstrument other) {
        setPayer(other.getPayer());
        setTransactionType(other.getTransactionType());
        setSourceOfFund(other.getSourceOfFund());
        setInstrumentReference(other.getInstrumentReference());
    }

    public String getIsQRPayment() {
        return isQRPayment;
    }

    public void setIsQRPayment(String isQRPayment) {
        this.isQRPayment = isQRPayment;
    }
}
