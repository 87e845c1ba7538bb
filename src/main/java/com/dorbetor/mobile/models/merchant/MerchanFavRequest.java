package com.dorbetor.mobile.models.merchant;

/**
 * Identifies a merchant (by UPID) when checking or saving a favourite.
 */
public class MerchanFavRequest {
    private String merchantUpid;

    public String getMerchantUpid() {
        return merchantUpid;
    }

    public void setMerchantUpid(String merchantUpid) {
        this.merchantUpid = merchantUpid;
    }
}
