/*
 * Holds a short cart summary: the merchant and branch the cart belongs to, how many items it has
 * and an availability value kept as text. The ints read as 0 until set, so zero items and a count
 * that was never filled look the same.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the CartSummaryResponse payload: the fields the screens read and write.
public class CartSummaryResponse implements Serializable {

    private int merchantId;
    private int merchantBranchId;
    private int noOfItems;
    /**
     * Kept as a string; its possible values are not defined in this class.
     */
    private String availability;

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getMerchantBranchId() {
        return merchantBranchId;
    }

    public void setMerchantBranchId(int merchantBranchId) {
        this.merchantBranchId = merchantBranchId;
    }

    public int getNoOfItems() {
        return noOfItems;
    }

    public void setNoOfItems(int noOfItems) {
        this.noOfItems = noOfItems;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }
}
