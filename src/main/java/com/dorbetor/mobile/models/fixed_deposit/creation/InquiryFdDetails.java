/*
 * Serializable snapshot of one existing deposit: amounts, rates, ratios, dates, product and
 * pay-mode codes alongside their descriptions, status Strings and a list of Nomini entries. Every
 * field is stored and returned as given, so a screen must parse numbers and dates itself and must
 * handle null for anything left unset.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.ArrayList;

// Model of the InquiryFdDetails payload: the fields the screens read and write.
public class InquiryFdDetails implements Serializable {

    /**
     * interestRate and profitRate are separate fields, as are interestAmount and profitAmount;
     * this class does not derive one from the other or choose which to show.
     */
    private String interestRate;
    private String profitRate;
    private String individualRatio;
    private String companyRatio;
    /**
     * fdNo is a String, so any leading zeros or separators are kept exactly.
     */
    private String fdNo;
    private String fdAmount;
    /**
     * payMode and payModeDescription are independent fields; changing the code does not update the
     * description.
     */
    private String payMode;
    private String profitAmount;
    private String interestAmount;
    private String startDate;
    private String endDate;
    private String productDescription;
    /**
     * fdCurrency is a plain String with no check against any list of currency codes.
     */
    private String fdCurrency;
    /**
     * numberOfMonths is text, and nothing here checks that it matches the span between startDate
     * and endDate.
     */
    private String numberOfMonths;
    private String payModeDescription;
    private String renewalMethodDesc;
    /**
     * The setter keeps the caller's ArrayList and the getter returns that same list. Java
     * serialization of this object writes every element, so Nomini must itself be serializable for
     * that to succeed.
     */
    private ArrayList<Nomini> nominiDetails;
    /**
     * isFdExist and blockStatus are Strings, not booleans; compare them as text and expect null
     * until they are set.
     */
    private String isFdExist;
    private String blockStatus;
    /**
     * productCode is separate from productDescription; setting one leaves the other untouched.
     */
    private String productCode;

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(String profitRate) {
        this.profitRate = profitRate;
    }

    public String getIndividualRatio() {
        return individualRatio;
    }

    public void setIndividualRatio(String individualRatio) {
        this.individualRatio = individualRatio;
    }

    public String getCompanyRatio() {
        return companyRatio;
    }

    public void setCompanyRatio(String companyRatio) {
        this.companyRatio = companyRatio;
    }

    public String getFdNo() {
        return fdNo;
    }

    public void setFdNo(String fdNo) {
        this.fdNo = fdNo;
    }

    public String getFdAmount() {
        return fdAmount;
    }

    public void setFdAmount(String fdAmount) {
        this.fdAmount = fdAmount;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(String profitAmount) {
        this.profitAmount = profitAmount;
    }

    public String getInterestAmount() {
        return interestAmount;
    }

    public void setInterestAmount(String interestAmount) {
        this.interestAmount = interestAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getFdCurrency() {
        return fdCurrency;
    }

    public void setFdCurrency(String fdCurrency) {
        this.fdCurrency = fdCurrency;
    }

    public String getNumberOfMonths() {
        return numberOfMonths;
    }

    public void setNumberOfMonths(String numberOfMonths) {
        this.numberOfMonths = numberOfMonths;
    }

    public String getPayModeDescription() {
        return payModeDescription;
    }

    public void setPayModeDescription(String payModeDescription) {
        this.payModeDescription = payModeDescription;
    }

    public String getRenewalMethodDesc() {
        return renewalMethodDesc;
    }

    public void setRenewalMethodDesc(String renewalMethodDesc) {
        this.renewalMethodDesc = renewalMethodDesc;
    }

    public ArrayList<Nomini> getNominiDetails() {
        return nominiDetails;
    }

    public void setNominiDetails(ArrayList<Nomini> nominiDetails) {
        this.nominiDetails = nominiDetails;
    }

    public String getIsFdExist() {
        return isFdExist;
    }

    public void setIsFdExist(String isFdExist) {
        this.isFdExist = isFdExist;
    }

    public String getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
