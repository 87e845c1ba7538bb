package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the ProductRatingResponse payload: the fields the screens read and write.
public class ProductRatingResponse extends RatingResponse {

    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
