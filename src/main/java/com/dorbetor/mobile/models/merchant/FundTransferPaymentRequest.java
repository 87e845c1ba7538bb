/*
 * Body of a bank fund transfer: the common payment fields plus the payee, beneficiary details, the
 * destination bank and account, and an SMS notice choice. It can start empty, or copy the eight
 * common fields of another request and then have the transfer fields set. The yes/no choices are
 * held as strings, not booleans.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

// Model of the FundTransferPaymentRequest payload: the fields the screens read and write.
public class FundTransferPaymentRequest extends PaymentCommonRequest implements Serializable {

    private String payee;
    /**
     * A string here, while the bill payment bodies hold utilityMerchantId as an int.
     */
    private String utilityMerchantId;
    private String utilityCustAccountNo;
    private String beneficiaryName;
    private String payeeAccountNo;
    /**
     * An int that reads 0 when unset, whereas FTFavRequest names a bank with a string bankId.
     */
    private int payeeBankId;
    /**
     * This flag and the next are strings sent exactly as set, with no check of their value; each
     * reads null when unset.
     */
    private String isBeneficiaryAccNo;
    private String isTxnViaBeneficiaryId;
    private String beneficiaryId;
    // "Y" when the beneficiary is told of the transfer by SMS, at beneficiaryMobileNo.
    private String isPayeeNotifiedViaSms;
    /**
     * Held apart from the flag above; setting one neither sets nor clears the other.
     */
    private String beneficiaryMobileNo;

    /**
     * Leaves every field null or 0, so the common fields must be set one by one.
     */
    public FundTransferPaymentRequest() {
    }

    /** A bank transfer of the common payment fields of another request (payer, amount, source of fund...). */
    public FundTransferPaymentRequest(PaymentCommonRequest other) {
        // Copies the eight common fields. The payee, account, beneficiary and SMS fields stay
        // unset for the caller to fill. A null argument throws NullPointerException here.
        setPlatform(other.getPlatform());
        setPayer(other.getPayer());
        setRemark(other.getRemark());
        setLatitude(other.getLatitude());
        setLongitude(other.getLongitude());
        setAmount(other.getAmount());
        setSourceOfFund(other.getSourceOfFund());
        setIsRepeatPaymentEnabled(other.getIsRepeatPaymentEnabled());
    }

    public FundTransferPaymentRequest(PaymentSecureRequest other) {

    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(String utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getUtilityCustAccountNo() {
        return utilityCustAccountNo;
    }

    public void setUtilityCustAccountNo(String utilityCustAccountNo) {
        this.utilityCustAccountNo = utilityCustAccountNo;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getPayeeAccountNo() {
        return payeeAccountNo;
    }

    public void setPayeeAccountNo(String payeeAccountNo) {
        this.payeeAccountNo = payeeAccountNo;
    }

    public int getPayeeBankId() {
        return payeeBankId;
    }

    public void setPayeeBankId(int payeeBankId) {
        this.payeeBankId = payeeBankId;
    }

    public String getIsBeneficiaryAccNo() {
        return isBeneficiaryAccNo;
    }

    public void setIsBeneficiaryAccNo(String isBeneficiaryAccNo) {
        this.isBeneficiaryAccNo = isBeneficiaryAccNo;
    }

    public String getIsTxnViaBeneficiaryId() {
        return isTxnViaBeneficiaryId;
    }

    public void setIsTxnViaBeneficiaryId(String isTxnViaBeneficiaryId) {
        this.isTxnViaBeneficiaryId = isTxnViaBeneficiaryId;
    }

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public String getIsPayeeNotifiedViaSms() {
        return isPayeeNotifiedViaSms;
    }

    public void setIsPayeeNotifiedViaSms(String isPayeeNotifiedViaSms) {
        this.isPayeeNotifiedViaSms = isPayeeNotifiedViaSms;
    }

    public String getBeneficiaryMobileNo() {
        return beneficiaryMobileNo;
    }

    public void setBeneficiaryMobileNo(String beneficiaryMobileNo) {
        this.beneficiaryMobileNo = beneficiaryMobileNo;
    }
}
