package com.dorbetor.mobile.models.merchant;

/**
 * Body of a payment to a merchant or another customer; an additional key and value mark payments made for a request, a link or a split bill.
 */
public class NormalPaymentRequest extends PaymentCommonRequest {
    private String payee;
    private String additionalKey;
    private Object additionalValue;
    private String isGiftPayment;

    public NormalPaymentRequest() {
    }

    /** A copy of the common fields of another request. */
    public NormalPaymentRequest(PaymentCommonRequest other) {
        setPlatform(other.getPlatform());
        setPayer(other.getPayer());
        setRemark(other.getRemark());
        setLatitude(other.getLatitude());
        setLongitude(other.getLongitude());
        setAmount(other.getAmount());
        setSourceOfFund(other.getSourceOfFund());
        setIsRepeatPaymentEnabled(other.getIsRepeatPaymentEnabled());
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getAdditionalKey() {
        return additionalKey;
    }

    public void setAdditionalKey(String additionalKey) {
        this.additionalKey = additionalKey;
    }

    public Object getAdditionalValue() {
        return additionalValue;
    }

    public void setAdditionalValue(Object additionalValue) {
        this.additionalValue = additionalValue;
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
