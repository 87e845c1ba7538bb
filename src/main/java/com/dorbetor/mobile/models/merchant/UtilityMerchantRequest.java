/*
 * A bean of seventeen fields, each with a getter and a setter and no other logic. Only
 * utilityMerchantId and utilityProviderId are ints, which read 0 until set; the other fifteen are
 * Strings that read null until set. UtilityMerchantCategoryResponse holds lists of these, and this
 * class is not Serializable.
 */
package com.dorbetor.mobile.models.merchant;

/**
 * A utility merchant (bill provider) as the server sends it; also cached in the utility_merchant table.
 */
public class UtilityMerchantRequest {
    /**
     * This id is an int here, while RegisterdBills stores the same-named value as a String, so
     * comparing the two needs String.valueOf or Integer.parseInt.
     */
    private int utilityMerchantId;
    private String utilityMerchantName;
    private String logo;
    private String utilityCode;
    private int utilityProviderId;
    /**
     * merchantUtilityCategory and utilityCategoryCode further down are separate strings, and
     * nothing in this class keeps them in step.
     */
    private String merchantUtilityCategory;
    private String referenceAccountLabel;
    /**
     * logo and logoImagePath are two separate image fields. The class never fills one from the
     * other, so each stays null unless it is set directly.
     */
    private String logoImagePath;
    /**
     * The presentment status and the presentment reference are independent strings, and the class
     * does not tie the reference to any particular status value.
     */
    private String billPresentmentStatus;
    private String billPresentmentReference;
    /**
     * This is pattern text only, as in ReloadMerchant, and it is never compiled or applied here.
     */
    private String utilityAccountNoRegex;
    /**
     * The amount limits are text, so a plain string comparison puts "500" after "1000". A range
     * check needs the limits and the amount parsed first, and nothing here ensures the minimum is
     * at or below the maximum.
     */
    private String minimumTransactionAmount;
    private String maximumTransactionAmount;
    /**
     * The flag is a string rather than a boolean, so callers compare it as text. It reads null
     * until set.
     */
    private String outstandingAmountEnabled;
    private String utilityCategoryCode;
    private String keyboardType;
    private String message;

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    /**
     * There is no range check: any int, including 0 or a negative value, is stored as given.
     */
    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getUtilityMerchantName() {
        return utilityMerchantName;
    }

    public void setUtilityMerchantName(String utilityMerchantName) {
        this.utilityMerchantName = utilityMerchantName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUtilityCode() {
        return utilityCode;
    }

    public void setUtilityCode(String utilityCode) {
        this.utilityCode = utilityCode;
    }

    public int getUtilityProviderId() {
        return utilityProviderId;
    }

    public void setUtilityProviderId(int utilityProviderId) {
        this.utilityProviderId = utilityProviderId;
    }

    public String getMerchantUtilityCategory() {
        return merchantUtilityCategory;
    }

    public void setMerchantUtilityCategory(String merchantUtilityCategory) {
        this.merchantUtilityCategory = merchantUtilityCategory;
    }

    public String getReferenceAccountLabel() {
        return referenceAccountLabel;
    }

    public void setReferenceAccountLabel(String referenceAccountLabel) {
        this.referenceAccountLabel = referenceAccountLabel;
    }

    public String getLogoImagePath() {
        return logoImagePath;
    }

    public void setLogoImagePath(String logoImagePath) {
        this.logoImagePath = logoImagePath;
    }

    public String getBillPresentmentStatus() {
        return billPresentmentStatus;
    }

    public void setBillPresentmentStatus(String billPresentmentStatus) {
        this.billPresentmentStatus = billPresentmentStatus;
    }

    public String getBillPresentmentReference() {
        return billPresentmentReference;
    }

    public void setBillPresentmentReference(String billPresentmentReference) {
        this.billPresentmentReference = billPresentmentReference;
    }

    public String getUtilityAccountNoRegex() {
        return utilityAccountNoRegex;
    }

    public void setUtilityAccountNoRegex(String utilityAccountNoRegex) {
        this.utilityAccountNoRegex = utilityAccountNoRegex;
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

    public String getOutstandingAmountEnabled() {
        return outstandingAmountEnabled;
    }

    public void setOutstandingAmountEnabled(String outstandingAmountEnabled) {
        this.outstandingAmountEnabled = outstandingAmountEnabled;
    }

    public String getUtilityCategoryCode() {
        return utilityCategoryCode;
    }

    public void setUtilityCategoryCode(String utilityCategoryCode) {
        this.utilityCategoryCode = utilityCategoryCode;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(String keyboardType) {
        this.keyboardType = keyboardType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
