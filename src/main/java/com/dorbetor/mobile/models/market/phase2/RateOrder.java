/*
 * Collects the ratings for one order: the merchant's name, id and int rating, plus one RateProduct
 * per rated product. The product list is held by reference, so changes made to the list after
 * setProductsList show through getProductsList.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Model of the RateOrder payload: the fields the screens read and write.
public class RateOrder implements Serializable {

    private String merchantName;
    /**
     * An int here, while RatingRequest carries the order and merchant ids as strings.
     */
    private int orderId;
    private String merchantId;
    private int merchantRating;
    /**
     * Null until set; the declared type is ArrayList, so callers must pass that class rather than
     * any List.
     */
    private ArrayList<RateProduct> productsList;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public int getMerchantRating() {
        return merchantRating;
    }

    public void setMerchantRating(int merchantRating) {
        this.merchantRating = merchantRating;
    }

    public ArrayList<RateProduct> getProductsList() {
        return productsList;
    }

    public void setProductsList(ArrayList<RateProduct> productsList) {
        this.productsList = productsList;
    }
}
