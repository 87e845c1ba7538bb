/*
 * Carries the four strings a cancel needs: the account, the order's sequence number and reference,
 * and a remark. Unlike StandingOrder, it is not Serializable.
 */
package com.dorbetor.mobile.models.standing_order;

/**
 * Cancels a standing order, giving the reason.
 */
public class StandingOrderCancelRequest {
    /**
     * StandingOrder has no account field of its own, so the caller must take fromAccount from
     * somewhere else.
     */
    private String fromAccount;
    private String sequenceNo;
    private String stoReference;
    private String remark;

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getStoReference() {
        return stoReference;
    }

    public void setStoReference(String stoReference) {
        this.stoReference = stoReference;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
