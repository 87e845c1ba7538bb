package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the MerchantRatingResponse payload: the fields the screens read and write.
public class MerchantRatingResponse extends RatingResponse {

    private String merchantName;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
