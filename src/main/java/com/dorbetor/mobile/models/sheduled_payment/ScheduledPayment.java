/*
 * Describes one scheduled payment: schedule settings, up to three run dates, the funding source,
 * and bank payee or utility merchant details. Each field has a plain getter and setter that store
 * and return it unchanged; no method checks dates, amounts or which group of fields is filled. All
 * fields are String or int, so a whole instance can pass through Java serialization.
 */
package com.dorbetor.mobile.models.sheduled_payment;

import java.io.Serializable;

/**
 * A payment scheduled to run on set dates: a fund transfer, bill or card payment.
 */
public class ScheduledPayment implements Serializable {
    /**
     * id is a primitive int, so an instance whose id was never set reports 0 rather than null.
     */
    private int id;
    private String scheduleType;
    private String paymentMethod;
    /**
     * frequency is free text; the class holds no list of allowed values and computes no dates from
     * it.
     */
    private String frequency;
    /**
     * amount is a String, so "1500" and "1500.00" stay distinct, and no rounding or parsing
     * happens here.
     */
    private String amount;
    /**
     * Dates are strings in whatever format was set. Comparing them with compareTo orders them as
     * text, which matches date order only for fixed-width, year-first formats.
     */
    private String startDate;
    private String endDate;
    /**
     * firstExDate, secondExDate and thirdExDate are three separate fields, so at most three run
     * dates can be held. Nothing requires them to be in order or to fall within startDate and
     * endDate.
     */
    private String firstExDate;
    private String secondExDate;
    private String thirdExDate;
    /**
     * retryAttempts is text, not a count, so it must be parsed before any arithmetic.
     */
    private String retryAttempts;
    private String fundingSource;
    private String beneficiaryName;
    private String payeeBankName;
    private String payeeAccountNo;
    /**
     * unmaskedPayeeAcc is held apart from payeeAccountNo; neither setter derives or updates the
     * other, so both must be set for them to agree.
     */
    private String unmaskedPayeeAcc;
    private String bankLogo;
    /**
     * utilityMerchantId is an int that starts at 0, so an instance with no merchant reports 0,
     * while the other utility fields report null.
     */
    private int utilityMerchantId;
    private String utilityMerchantName;
    private String utilityMerchantLogo;
    private String utilityMerchantCategoryCode;
    private String utilityAccNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getFirstExDate() {
        return firstExDate;
    }

    public void setFirstExDate(String firstExDate) {
        this.firstExDate = firstExDate;
    }

    public String getSecondExDate() {
        return secondExDate;
    }

    public void setSecondExDate(String secondExDate) {
        this.secondExDate = secondExDate;
    }

    public String getThirdExDate() {
        return thirdExDate;
    }

    public void setThirdExDate(String thirdExDate) {
        this.thirdExDate = thirdExDate;
    }

    public String getRetryAttempts() {
        return retryAttempts;
    }

    public void setRetryAttempts(String retryAttempts) {
        this.retryAttempts = retryAttempts;
    }

    public String getFundingSource() {
        return fundingSource;
    }

    public void setFundingSource(String fundingSource) {
        this.fundingSource = fundingSource;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeAccountNo() {
        return payeeAccountNo;
    }

    public void setPayeeAccountNo(String payeeAccountNo) {
        this.payeeAccountNo = payeeAccountNo;
    }

    public String getUnmaskedPayeeAcc() {
        return unmaskedPayeeAcc;
    }

    public void setUnmaskedPayeeAcc(String unmaskedPayeeAcc) {
        this.unmaskedPayeeAcc = unmaskedPayeeAcc;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getUtilityMerchantName() {
        return utilityMerchantName;
    }

    public void setUtilityMerchantName(String utilityMerchantName) {
        this.utilityMerchantName = utilityMerchantName;
    }

    public String getUtilityMerchantLogo() {
        return utilityMerchantLogo;
    }

    public void setUtilityMerchantLogo(String utilityMerchantLogo) {
        this.utilityMerchantLogo = utilityMerchantLogo;
    }

    public String getUtilityMerchantCategoryCode() {
        return utilityMerchantCategoryCode;
    }

    public void setUtilityMerchantCategoryCode(String utilityMerchantCategoryCode) {
        this.utilityMerchantCategoryCode = utilityMerchantCategoryCode;
    }

    public String getUtilityAccNumber() {
        return utilityAccNumber;
    }

    public void setUtilityAccNumber(String utilityAccNumber) {
        this.utilityAccNumber = utilityAccNumber;
    }
}
