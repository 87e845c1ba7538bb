package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the CartSummaryResponse payload: the fields the screens read and write.
public class CartSummaryResponse implements Serializable {

    private String merchantId;
    private String merchantBranchId;
    private int noOfItems;
    private String availability;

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
