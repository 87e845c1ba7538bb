/*
 * Request body for rating an order: order and merchant ids, the merchant rating, and an array of
 * ProductRating entries, each passed through unchanged.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the RatingRequest payload: the fields the screens read and write.
public class RatingRequest implements Serializable {

    private String orderId;
    private String merchantId;
    private String rating;
    /**
     * A fixed-size array held by reference; the setter does not copy it or its entries, and the
     * field stays null when never set.
     */
    private ProductRating[] productRatings;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public ProductRating[] getProductRatings() {
        return productRatings;
    }

    public void setProductRatings(ProductRating[] productRatings) {
        this.productRatings = productRatings;
    }
}
