/*
 * Base of the payment bodies: eight string fields with plain getters and setters. The subclass
 * constructors copy all eight from another instance one setter at a time. A field added here is
 * therefore not copied until each of those constructors gets a matching line.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

/**
 * Fields every payment body carries: payer, amount, source of funds, remark and where the payer is.
 */
public class PaymentCommonRequest implements Serializable {
    /**
     * All eight fields are strings, including amount and coordinates, so they are sent exactly as
     * set; for example, an amount of "10.50" stays that text, not a number.
     */
    private String platform;
    private String payer;
    private String remark;
    private String latitude;
    private String longitude;
    private String amount;
    private String sourceOfFund;
    /**
     * A flag held as a string rather than a boolean; it reads null when never set.
     */
    private String isRepeatPaymentEnabled;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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
