/*
 * Carries one utility or card favourite's details, from ids and account data to display hints such
 * as the reference label and keyboard type, plus the transaction limits. Every field is a plain
 * value behind a getter and setter with no validation, so any rule on these values lives in the
 * code that fills or reads the object.
 */
package com.dorbetor.mobile.models.favourite;

/**
 * The details of a utility bill or credit card favourite.
 */
public class UitilityMerchantFavResponse {
    /**
     * favouriteId and customerFavId are two separate ints; each defaults to 0 and neither setter
     * touches the other.
     */
    private int favouriteId;
    private int customerFavId;
    private String nickname;
    private int utilityMerchantId;
    private String utilityMerchantName;
    private int utilityProviderId;
    /**
     * The account number is kept as a String, so leading zeros or non-digit characters survive
     * exactly as given.
     */
    private String utilityAccountNo;
    private String creditCardHolderName;
    private String logo;
    private String referenceAccountLabel;
    /**
     * Both transaction limits are Strings, not numbers, so a comparison against an entered amount
     * needs parsing first. This class does not check that the minimum is below the maximum or that
     * either one parses; compared as text, "100" sorts before "50".
     */
    private String minimumTransactionAmount;
    private String maximumTransactionAmount;
    /**
     * Kept as free text; nothing here limits it to a known set of values.
     */
    private String keyboardType;
    /**
     * Like the other String fields, this is null until its setter runs.
     */
    private String utilityCategoryCode;

    public int getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public int getCustomerFavId() {
        return customerFavId;
    }

    public void setCustomerFavId(int customerFavId) {
        this.customerFavId = customerFavId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getUtilityProviderId() {
        return utilityProviderId;
    }

    public void setUtilityProviderId(int utilityProviderId) {
        this.utilityProviderId = utilityProviderId;
    }

    public String getUtilityAccountNo() {
        return utilityAccountNo;
    }

    public void setUtilityAccountNo(String utilityAccountNo) {
        this.utilityAccountNo = utilityAccountNo;
    }

    public String getCreditCardHolderName() {
        return creditCardHolderName;
    }

    public void setCreditCardHolderName(String creditCardHolderName) {
        this.creditCardHolderName = creditCardHolderName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getReferenceAccountLabel() {
        return referenceAccountLabel;
    }

    public void setReferenceAccountLabel(String referenceAccountLabel) {
        this.referenceAccountLabel = referenceAccountLabel;
    }

    public String getMinimumTransactionAmount() {
        return minimumTransactionAmount;
    }

    public void setMinimumTransactionAmount(String minimumTransactionAmount) {
        this.minimumTransactionAmount = minimumTransactionAmount;
    }

    public String getMaximumTransactionAmount() {
        return maximumTransactionAmount;
    }

    public void setMaximumTransactionAmount(String maximumTransactionAmount) {
        this.maximumTransactionAmount = maximumTransactionAmount;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(String keyboardType) {
        this.keyboardType = keyboardType;
    }

    public String getUtilityCategoryCode() {
        return utilityCategoryCode;
    }

    public void setUtilityCategoryCode(String utilityCategoryCode) {
        this.utilityCategoryCode = utilityCategoryCode;
    }
}
