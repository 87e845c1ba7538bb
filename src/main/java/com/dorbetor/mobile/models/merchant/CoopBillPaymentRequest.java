/*
 * Body of a co-operative bill payment: the common payment fields plus the biller id, the customer
 * account, and a reference type and value. It can start empty and be filled by setters. It can
 * also copy the eight common fields of another request, leaving only its own four fields to set.
 */
package com.dorbetor.mobile.models.merchant;

/**
 * Body of a bill payment to a co-operative society.
 */
public class CoopBillPaymentRequest extends PaymentCommonRequest {
    private int utilityMerchantId;
    private String utilityCustAccountNo;
    /**
     * Reference type and value are two separate strings, each set on its own.
     */
    private String txnRefType;
    private String txnRefValue;

    /**
     * Leaves every field null or 0, so the caller must set the common fields too.
     */
    public CoopBillPaymentRequest() {
    }

    /** A copy of the common fields of another request. */
    public CoopBillPaymentRequest(PaymentCommonRequest other) {
        // Copies values, not the object, so later changes to the source request leave this one as
        // it was. A null argument throws at this first call.
        setPlatform(other.getPlatform());
        setPayer(other.getPayer());
        setRemark(other.getRemark());
        setLatitude(other.getLatitude());
        setLongitude(other.getLongitude());
        setAmount(other.getAmount());
        setSourceOfFund(other.getSourceOfFund());
        setIsRepeatPaymentEnabled(other.getIsRepeatPaymentEnabled());
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getUtilityCustAccountNo() {
        return utilityCustAccountNo;
    }

    public void setUtilityCustAccountNo(String utilityCustAccountNo) {
        this.utilityCustAccountNo = utilityCustAccountNo;
    }

    public String getTxnRefType() {
        return txnRefType;
    }

    public void setTxnRefType(String txnRefType) {
        this.txnRefType = txnRefType;
    }

    public String getTxnRefValue() {
        return txnRefValue;
    }

    public void setTxnRefValue(String txnRefValue) {
        this.txnRefValue = txnRefValue;
    }
}
