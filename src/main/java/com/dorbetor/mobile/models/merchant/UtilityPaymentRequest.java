/*
 * Extends PaymentCommonRequest with the fields of a utility payment. These cover the merchant id
 * and the customer account, favourite and beneficiary references, payee details, and driver and
 * bill-notification ids. One constructor copies the common fields from another
 * PaymentCommonRequest, so a generic payment can become a utility payment, after which the caller
 * sets the utility fields. The int fields read 0 until set and the String fields read null.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

// Model of the UtilityPaymentRequest payload: the fields the screens read and write.
public class UtilityPaymentRequest extends PaymentCommonRequest implements Serializable {

    private String reference;
    private String payerUpId;
    private int utilityMerchantId;
    private String driverId;
    private String nickname;
    private String utilityCustAccountNo;
    /**
     * favouriteGroupId and billNotificationExecutionId are primitives, so 0 is what an unset value
     * sends, and a caller cannot send "no value" for either of them.
     */
    private int favouriteGroupId;
    private int billNotificationExecutionId;
    /**
     * The isTxnVia flags and isBeneficiaryAccNo are strings, not booleans, and nothing here ties
     * them to the id fields beside them. For example, isTxnViaFavouriteId can be set while
     * utilFavId stays null.
     */
    private String isTxnViaFavouriteId;
    /**
     * utilFavId is a String while favouriteGroupId is an int, and the two are unrelated in this
     * class.
     */
    private String utilFavId;
    private String payee;
    private String beneficiaryName;
    private String payeeAccountNo;
    /**
     * payeeBankId is the only int among the payee fields, so it reads 0 until set.
     */
    private int payeeBankId;
    private String isBeneficiaryAccNo;
    private String isTxnViaBeneficiaryId;
    private String beneficiaryId;

    /**
     * Leaves every field at its default, ints at 0 and Strings at null, so the caller sets each
     * field afterwards.
     */
    public UtilityPaymentRequest() {
    }

    /** The payment's common part (payer, amount, source of fund...) with the utility fields still to set. */
    public UtilityPaymentRequest(PaymentCommonRequest other) {
        // Copies eight common fields one by one through the inherited setters. Any field of
        // PaymentCommonRequest not named in these eight calls is left at its default, and a null
        // argument throws NullPointerException at the first getter.
        setPlatform(other.getPlatform());
        setPayer(other.getPayer());
        setRemark(other.getRemark());
        setLatitude(other.getLatitude());
        setLongitude(other.getLongitude());
        setAmount(other.getAmount());
        setSourceOfFund(other.getSourceOfFund());
        setIsRepeatPaymentEnabled(other.getIsRepeatPaymentEnabled());
    }

    public UtilityPaymentRequest(PaymentSecureRequest other) {

    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPayerUpId() {
        return payerUpId;
    }

    public void setPayerUpId(String payerUpId) {
        this.payerUpId = payerUpId;
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUtilityCustAccountNo() {
        return utilityCustAccountNo;
    }

    public void setUtilityCustAccountNo(String utilityCustAccountNo) {
        this.utilityCustAccountNo = utilityCustAccountNo;
    }

    public int getFavouriteGroupId() {
        return favouriteGroupId;
    }

    public void setFavouriteGroupId(int favouriteGroupId) {
        this.favouriteGroupId = favouriteGroupId;
    }

    public int getBillNotificationExecutionId() {
        return billNotificationExecutionId;
    }

    public void setBillNotificationExecutionId(int billNotificationExecutionId) {
        this.billNotificationExecutionId = billNotificationExecutionId;
    }

    public String getIsTxnViaFavouriteId() {
        return isTxnViaFavouriteId;
    }

    public void setIsTxnViaFavouriteId(String isTxnViaFavouriteId) {
        this.isTxnViaFavouriteId = isTxnViaFavouriteId;
    }

    public String getUtilFavId() {
        return utilFavId;
    }

    public void setUtilFavId(String utilFavId) {
        this.utilFavId = utilFavId;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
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
