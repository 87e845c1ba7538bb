/*
 * Pairs one product's id and name with the int rating given to it, as a plain serializable bean.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the RateProduct payload: the fields the screens read and write.
public class RateProduct implements Serializable {

    private String productId;
    /**
     * An int that reads 0 when unset, unlike the string rating of ProductRating.
     */
    private int rating;
    private String productName;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
