package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the ProductRating payload: the fields the screens read and write.
public class ProductRating implements Serializable {

    private String productId;
    private String rating;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
