package com.dorbetor.mobile.models.fixed_deposit.creation;

/**
 * Body of the payment that opens a fixed deposit.
 */
public class FdCreatePaymentRequest {
    private String referenceId;
    private String sourceOfFund;
    private String isRepeatPaymentEnabled;

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getSourceOfFund() {
        return sourceOfFund;
    }

    public void setSourceOfFund(String sourceOfFund) {
        this.sourceOfFund = sourceOfFund;
    }

    public String getIsRepeatPaymentEnabled() {
        return isRepeatPaymentEnabled;
    }

    public void setIsRepeatPaymentEnabled(String isRepeatPaymentEnabled) {
        this.isRepeatPaymentEnabled = isRepeatPaymentEnabled;
    }
}
