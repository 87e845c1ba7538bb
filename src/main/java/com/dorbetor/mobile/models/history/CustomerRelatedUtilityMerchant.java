package com.dorbetor.mobile.models.history;

/**
 * A utility merchant the user paid, used to filter the history by merchant.
 */
public class CustomerRelatedUtilityMerchant {
    private String utilityMerchantCode;
    private String utilityMerchantName;

    public String getUtilityMerchantCode() {
        return utilityMerchantCode;
    }

    public String getUtilityMerchantName() {
        return utilityMerchantName;
    }

    public void setUtilityMerchantName(String utilityMerchantName) {
        this.utilityMerchantName = utilityMerchantName;
    }
}
