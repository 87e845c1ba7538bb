/*
 * Describes one merchant branch that takes bookings: name, open flag, rating, logo, merchant and
 * branch ids, location and contact number, all as Strings with plain getters and setters.
 */
package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// Model of the AppointmentEnabledMerchants payload: the fields the screens read and write.
public class AppointmentEnabledMerchants implements Serializable {

    private String name;
    /**
     * isShopOpen and shopRating are text, so callers compare or parse them; nothing here converts
     * them.
     */
    private String isShopOpen;
    private String shopRating;
    private String logo;
    private String merchantId;
    private String merchantBranchId;
    /**
     * latitude and longitude are Strings, so a map or distance calculation must parse them to
     * numbers first, and parsing a null or non-numeric value fails.
     */
    private String latitude;
    private String longitude;
    private String contactNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsShopOpen() {
        return isShopOpen;
    }

    public void setIsShopOpen(String isShopOpen) {
        this.isShopOpen = isShopOpen;
    }

    public String getShopRating() {
        return shopRating;
    }

    public void setShopRating(String shopRating) {
        this.shopRating = shopRating;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantBranchId() {
        return merchantBranchId;
    }

    public void setMerchantBranchId(String merchantBranchId) {
        this.merchantBranchId = merchantBranchId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }
}
