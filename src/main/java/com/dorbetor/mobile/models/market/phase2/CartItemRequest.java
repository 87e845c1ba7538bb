/*
 * Carries the identifiers and quantity for one cart item: delivery location, merchant, branch and
 * product ids. The ids are ints that read 0 when never set, and quantity is a string that stays
 * null until set; nothing is validated here.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the CartItemRequest payload: the fields the screens read and write.
public class CartItemRequest implements Serializable {

    private int deliveryLocationId;
    private int merchantId;
    private int merchantBranchId;
    private int merchantProductId;
    /**
     * Quantity is text here even though CartItem keeps it as a double, so a numeric value must be
     * formatted before it is set.
     */
    private String quantity;

    public int getDeliveryLocationId() {
        return deliveryLocationId;
    }

    public void setDeliveryLocationId(int deliveryLocationId) {
        this.deliveryLocationId = deliveryLocationId;
    }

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

    public int getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(int merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
