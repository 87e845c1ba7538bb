/*
 * Serializable result of an interest calculation: eight String fields covering the end date,
 * ratios, rates and amounts, exposed through plain accessors with no derived values.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the FdInterestResponse payload: the fields the screens read and write.
public class FdInterestResponse implements Serializable {

    private String endDate;
    /**
     * status is a free String; no set of values is enforced here.
     */
    private String status;
    /**
     * investorRatio and companyRatio are separate Strings; this class does not check that they add
     * up to any total.
     */
    private String investorRatio;
    private String companyRatio;
    /**
     * Rates, the fee and the amount arrive as text, so a screen must parse them before arithmetic;
     * a value like "12.5" reads back exactly as stored.
     */
    private String profitRate;
    private String managementFee;
    private String intRate;
    private String intAmount;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInvestorRatio() {
        return investorRatio;
    }

    public void setInvestorRatio(String investorRatio) {
        this.investorRatio = investorRatio;
    }

    public String getCompanyRatio() {
        return companyRatio;
    }

    public void setCompanyRatio(String companyRatio) {
        this.companyRatio = companyRatio;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(String profitRate) {
        this.profitRate = profitRate;
    }

    public String getManagementFee() {
        return managementFee;
    }

    public void setManagementFee(String managementFee) {
        this.managementFee = managementFee;
    }

    public String getIntRate() {
        return intRate;
    }

    public void setIntRate(String intRate) {
        this.intRate = intRate;
    }

    public String getIntAmount() {
        return intAmount;
    }

    public void setIntAmount(String intAmount) {
        this.intAmount = intAmount;
    }
}
