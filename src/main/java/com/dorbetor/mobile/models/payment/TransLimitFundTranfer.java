/*
 * Request body for fund-transfer limits with six String fields. Besides the payer, type and source
 * that it shares with the other TransLimit classes, it carries the platform, the payee's bank id
 * and a device id.
 */
package com.dorbetor.mobile.models.payment;

/**
 * Asks the limits of a fund transfer.
 */
public class TransLimitFundTranfer {
    private String payer;
    private String transactionType;
    private String sourceOfFund;
    /**
     * platform and deviceId have no defaults; unset fields stay null, and nothing here fills them
     * in from the device.
     */
    private String platform;
    private String payeeBankId;
    private String deviceId;

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getSourceOfFund() {
        return sourceOfFund;
    }

    public void setSourceOfFund(String sourceOfFund) {
        this.sourceOfFund = sourceOfFund;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPayeeBankId() {
        return payeeBankId;
    }

    public void setPayeeBankId(String payeeBankId) {
        this.payeeBankId = payeeBankId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
