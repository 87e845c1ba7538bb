/*
 * Extends the common payment request with the order being paid and the payee. A request is built
 * either empty or from another request's common fields, and the caller then sets orderId and
 * payee.
 */
package com.dorbetor.mobile.models.market;

/**
 * Body of a payment for an online order.
 */
public class OnlineOrderPaymentRequest extends com.dorbetor.mobile.models.merchant.PaymentCommonRequest {
    private int orderId;
    private String payee;

    public OnlineOrderPaymentRequest() {
    }

    /** A copy of the common fields of another request. */
    public OnlineOrderPaymentRequest(com.dorbetor.mobile.models.merchant.PaymentCommonRequest other) {
        // Reads through the getters of other, so a null other throws NullPointerException here.
        // orderId and payee are not copied and stay 0 and null until their setters run.
        setPlatform(other.getPlatform());
        setPayer(other.getPayer());
        setRemark(other.getRemark());
        setLatitude(other.getLatitude());
        setLongitude(other.getLongitude());
        setAmount(other.getAmount());
        setSourceOfFund(other.getSourceOfFund());
        setIsRepeatPaymentEnabled(other.getIsRepeatPaymentEnabled());
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }
}
