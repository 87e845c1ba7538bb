/*
 * Mutable body for a utility or card favourite, built up field by field through setters; it holds
 * values only and enforces no required fields or combinations.
 */
package com.dorbetor.mobile.models.favourite;

/**
 * Adds or updates a utility bill or credit card favourite.
 */
public class UtilityFavRequest {
    private int utilityMerchantId;
    private String utilityCustAccountNo;
    private String nickname;
    /**
     * The int ids default to 0, so an object whose setter was never called reports 0 rather than
     * an absent value.
     */
    private int favouriteGroupId;
    private int billNotificationExecutionId;
    /**
     * Despite the is-prefix this is a String, not a boolean; the getter returns exactly what was
     * set, including null.
     */
    private String isTxnViaFavouriteId;
    private String reference;
    /**
     * payerUpId and driverId are plain Strings stored as given, with no format check.
     */
    private String payerUpId;
    private String driverId;
    /**
     * utilFavId is separate from utilityMerchantId; each has its own setter, and changing one
     * leaves the other as it was.
     */
    private int utilFavId;
    /**
     * Stored as given; nothing here ties it to the account number field.
     */
    private String creditCardHolderName;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public int getUtilFavId() {
        return utilFavId;
    }

    public void setUtilFavId(int utilFavId) {
        this.utilFavId = utilFavId;
    }

    public String getCreditCardHolderName() {
        return creditCardHolderName;
    }

    public void setCreditCardHolderName(String creditCardHolderName) {
        this.creditCardHolderName = creditCardHolderName;
    }
}
