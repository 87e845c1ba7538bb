/*
 * Holds a payment request as plain fields: the payer and requester ids, the amount kept as text, a
 * remark, the status and the expiry. Only status and expireDate have no setters, so app code
 * cannot change them; they stay null and 0 unless filled in by reflection, such as by a JSON
 * mapper.
 */
package com.dorbetor.mobile.models.notification;

/**
 * A payment request sent to another user; it is also the data of a FUNDS_REQUEST notification.
 */
public class RequestPayment {
    private String payerUpId;
    private String payerUserName;
    private String requestUpId;
    /**
     * The amount is a String, so no rounding or parsing happens here; callers must parse it
     * themselves.
     */
    private String requestAmount;
    private String remark;
    private String status;
    /**
     * Expiry as a long; this class fixes no unit, and it reads 0 when never set.
     */
    private long expireDate;

    public String getPayerUpId() {
        return payerUpId;
    }

    public void setPayerUpId(String payerUpId) {
        this.payerUpId = payerUpId;
    }

    public String getPayerUserName() {
        return payerUserName;
    }

    public void setPayerUserName(String payerUserName) {
        this.payerUserName = payerUserName;
    }

    public String getRequestUpId() {
        return requestUpId;
    }

    public void setRequestUpId(String requestUpId) {
        this.requestUpId = requestUpId;
    }

    public String getRequestAmount() {
        return requestAmount;
    }

    public void setRequestAmount(String requestAmount) {
        this.requestAmount = requestAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public long getExpireDate() {
        return expireDate;
    }
}
