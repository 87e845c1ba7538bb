/*
 * Read-only bean for one merchant branch on the map: the merchant and branch ids and names, plus
 * the coordinates. It has getters but no setters, so the fields are filled from outside this
 * class.
 */
package com.dorbetor.mobile.models.merchant;

/**
 * One merchant branch placed on the merchants map; coordinates come as decimal strings.
 */
public class MerchantLocation {
    private int merchantId;
    private String merchantName;
    private int merchantBranchId;
    private String merchantBranchName;
    /**
     * Strings, so a position needs parsing first; for example, Double.parseDouble on "12.5" gives
     * 12.5, while an empty or malformed string throws NumberFormatException.
     */
    private String latitude;
    private String longitude;

    public int getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public int getMerchantBranchId() {
        return merchantBranchId;
    }

    public String getMerchantBranchName() {
        return merchantBranchName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
