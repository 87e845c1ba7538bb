/*
 * Mutable holder for the merchant, nickname and group of one favourite; each setter stores its
 * value as given and the matching getter returns it unchanged.
 */
package com.dorbetor.mobile.models.favourite;

/**
 * Adds or updates a merchant favourite.
 */
public class MerchantFavRequest {
    private String merchantUpid;
    private String nickname;
    /**
     * If the setter is never called this stays 0, because an int field cannot be null.
     */
    private int favouriteGroupId;

    public String getMerchantUpid() {
        return merchantUpid;
    }

    public void setMerchantUpid(String merchantUpid) {
        this.merchantUpid = merchantUpid;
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
}
