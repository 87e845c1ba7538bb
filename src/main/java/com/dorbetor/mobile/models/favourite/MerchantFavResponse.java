/*
 * Holds one merchant favourite as a plain set of values; each field has its own getter and setter
 * pair, with no checks or conversion between them.
 */
package com.dorbetor.mobile.models.favourite;

/**
 * The details of a merchant favourite.
 */
public class MerchantFavResponse {
    /**
     * The numeric ids default to 0 when never set, so this class alone cannot tell a real 0 from a
     * missing value.
     */
    private int favouriteId;
    private String nickname;
    private int merchantId;
    private String merchantUpid;
    private String merchantName;
    /**
     * merchantLogo and logo are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String merchantLogo;
    private String logo;

    public int getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantUpid() {
        return merchantUpid;
    }

    public void setMerchantUpid(String merchantUpid) {
        this.merchantUpid = merchantUpid;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
