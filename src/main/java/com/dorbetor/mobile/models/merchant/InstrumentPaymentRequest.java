package com.dorbetor.mobile.models.merchant;

/**
 * Body of a payment to a payment instrument (a card or QR reference, with the QR text when scanned).
 */
public class InstrumentPaymentRequest extends PaymentCommonRequest {
    private String instrumentReference;
    private String emvString;
    private String referenceAccountNo;

    public InstrumentPaymentRequest() {
    }

    /** A copy of the common fields of another request. */
    public InstrumentPaymentRequest(PaymentCommonRequest other) {
        setPlatform(other.getPlatform());
        setPayer(other.getPayer());
        setRemark(other.getRemark());
        setLatitude(other.getLatitude());
        setLongitude(other.getLongitude());
        setAmount(other.getAmount());
        setSourceOfFund(other.getSourceOfFund());
        setIsRepeatPaymentEnabled(other.getIsRepeatPaymentEnabled());
    }

    public String getInstrumentReference() {
        return instrumentReference;
    }

    public void setInstrumentReference(String instrumentReference) {
        this.instrumentReference = instrumentReference;
    }

    public String getEmvString() {
        return emvString;
    }

    public void setEmvString(String emvString) {
        this.emvString = emvString;
    }

    public String getReferenceAccountNo() {
        return referenceAccountNo;
    }

    public void setReferenceAccountNo(String referenceAccountNo) {
        this.referenceAccountNo = referenceAccountNo;
    }
}
