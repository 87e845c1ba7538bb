package com.dorbetor.mobile.models.merchant;

// Model of the FundTransferPaymentRequest payload: the common payment fields plus the
// beneficiary the money goes to.
public class FundTransferPaymentRequest extends PaymentCommonRequest {

    private String payee;
    private String utilityMerchantId;
    private String utilityCustAccountNo;
    private String beneficiaryName;
    private String payeeAccountNo;
    private int payeeBankId;
    private String isBeneficiaryAccNo;
    private String isTxnViaBeneficiaryId;
    private String beneficiaryId;

    public FundTransferPaymentRequest() {
    }

    /** A copy of the common fields of another request. */
    public FundTransferPaymentRequest(PaymentCommonRequest other) {
        setPlatform(other.getPlatform());
        setPayer(other.getPayer());
        setRemark(other.getRemark());
        setLatitude(other.getLatitude());
        setLongitude(other.getLongitude());
        setAmount(other.getAmount());
        setSourceOfFund(other.getSourceOfFund());
        setIsRepeatPaymentEnabled(other.getIsRepeatPaymentEnabled());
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
}
