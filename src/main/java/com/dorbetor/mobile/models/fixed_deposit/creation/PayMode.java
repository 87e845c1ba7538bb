/*
 * Describes one payment mode within a term: its code, its fee rate as text and a minimum amount as
 * a double.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the PayMode payload: the fields the screens read and write.
public class PayMode implements Serializable {

    private String payModeCode;
    private String feeRate;
    /**
     * A primitive double, so an unset value reads as 0.0 rather than null.
     */
    private double minimumAmount;

    public String getPayModeCode() {
        return payModeCode;
    }

    public void setPayModeCode(String payModeCode) {
        this.payModeCode = payModeCode;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }
}
