/*
 * Builds a credit card bill payment body. The constructor copies the eight common payment fields
 * from a PaymentCommonRequest, then the caller fills the card and biller fields through setters.
 * This is the only constructor, so every instance starts from a common request. The copy goes
 * field by field, so later setter calls on the source object do not reach this one.
 */
package com.dorbetor.mobile.models.merchant;

/**
 * A credit card bill payment: the card (its number, or the saved card token of a scheduled payment) and the biller.
 */
public class CcPaymentRequest extends PaymentCommonRequest {
    /**
     * Primitive ints here and at utilFavId read 0 when not set.
     */
    private int utilityMerchantId;
    private String utilityCustAccountNo;
    private String ccToken;
    private String creditCardHolderName;
    /**
     * A flag held as a string, sent exactly as set and null when unset.
     */
    private String isTxnViaFavouriteId;
    private int utilFavId;

    /** Starts from the payment's common fields (payer, amount, source of funds, place, remark). */
    public CcPaymentRequest(PaymentCommonRequest common) {
        // Each copy is an independent setter call, so their order does not matter. A null argument
        // throws NullPointerException at this first getter.
        setPlatform(common.getPlatform());
        setPayer(common.getPayer());
        setRemark(common.getRemark());
        setLatitude(common.getLatitude());
        setLongitude(common.getLongitude());
        setAmount(common.getAmount());
        setSourceOfFund(common.getSourceOfFund());
        setIsRepeatPaymentEnabled(common.getIsRepeatPaymentEnabled());
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getUtilityCustAccountNo() {
        return utilityCustAccountNo;
    }

    public void setUtilityCustAccountNo(String utilityCustAccountNo) {
        this.utilityCustAccountNo = utilityCustAccountNo;
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken(String ccToken) {
        this.ccToken = ccToken;
    }

    public String getCreditCardHolderName() {
        return creditCardHolderName;
    }

    public void setCreditCardHolderName(String creditCardHolderName) {
        this.creditCardHolderName = creditCardHolderName;
    }

    public String getIsTxnViaFavouriteId() {
        return isTxnViaFavouriteId;
    }

    public void setIsTxnViaFavouriteId(String isTxnViaFavouriteId) {
        this.isTxnViaFavouriteId = isTxnViaFavouriteId;
    }

    public int getUtilFavId() {
        return utilFavId;
    }

    public void setUtilFavId(int utilFavId) {
        this.utilFavId = utilFavId;
    }
}
