package com.dorbetor.mobile.models.merchant;

/**
 * Identifies a utility bill (provider and account) when checking or saving a favourite.
 */
public class UtilityFavRequest {
    private int utilityMerchantId;
    private String utilityAccountNo;

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getUtilityAccountNo() {
        return utilityAccountNo;
    }

    public void setUtilityAccountNo(String utilityAccountNo) {
        this.utilityAccountNo = utilityAccountNo;
    }
}
