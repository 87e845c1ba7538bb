/*
 * Holds a request for money: the requester's and payer's upids, the payer's user name, the amount
 * and a remark, each a String with a plain getter and setter.
 */
package com.dorbetor.mobile.models.share;

import java.io.Serializable;

// Model of the RequestPayment payload: the fields the screens read and write.
public class RequestPayment implements Serializable {

    private String requestUpId;
    private String payerUpId;
    private String payerUserName;
    /**
     * The amount is text, so "100" and "100.00" are different strings; nothing here parses it or
     * checks it against a minimum or maximum.
     */
    private String requestAmount;
    private String remark;

    public String getRequestUpId() {
        return requestUpId;
    }

    public void setRequestUpId(String requestUpId) {
        this.requestUpId = requestUpId;
    }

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
}
