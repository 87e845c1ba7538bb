/*
 * Extends the shared payment body with the payee's mobile number, name, a gift flag and a gift id.
 * The copy constructor takes the common fields from another request and leaves the payee fields to
 * be set afterwards.
 */
package com.dorbetor.mobile.models.sendAnyone;

/**
 * Body of a payment to any mobile number.
 */
public class SendAnyoneRequest extends com.dorbetor.mobile.models.merchant.PaymentCommonRequest {
    private String mobileNo;
    private String payeeName;
    /**
     * isGiftPayment is a string flag, not a boolean; the class does not check its value.
     */
    private String isGiftPayment;

    public SendAnyoneRequest() {
    }

    /** A copy of the common fields of another request. */
    public SendAnyoneRequest(com.dorbetor.mobile.models.merchant.PaymentCommonRequest other) {
        // Exactly the eight common fields read here are copied. mobileNo, payeeName and
        // isGiftPayment start as null, and giftId starts as 0.
        setPlatform(other.getPlatform());
        setPayer(other.getPayer());
        setRemark(other.getRemark());
        setLatitude(other.getLatitude());
        setLongitude(other.getLongitude());
        setAmount(other.getAmount());
        setSourceOfFund(other.getSourceOfFund());
        setIsRepeatPaymentEnabled(other.getIsRepeatPaymentEnabled());
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getIsGiftPayment() {
        return isGiftPayment;
    }

    public void setIsGiftPayment(String isGiftPayment) {
        this.isGiftPayment = isGiftPayment;
    }

    // The gift being paid, for gift payments.
    private int giftId;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
