/*
 * Holds one entry of the customer's order list: an int id and a separate string orderId, the date,
 * order and received statuses, merchant and branch, product count, total, and whether the order
 * can be rated. Everything except id and noOfProducts is a string, including the date, total and
 * rateable flag, so sorting by date or amount requires parsing first. Another Order class in the
 * market package holds only a string id; the two share a simple name, so the import decides which
 * one is used.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of one order in the customer's market order list: the fields the list reads.
public class Order implements Serializable {

    /**
     * Numeric id, distinct from the orderId string below; a lookup must use whichever of the two
     * it expects.
     */
    private int id;
    private String orderId;
    private String orderDate;
    private String orderStatus;
    /**
     * Kept apart from orderStatus; the class does not relate the two.
     */
    private String receivedStatus;
    private String merchantName;
    private String merchantBranchName;
    private String isDefaultMerchantBranch;
    private int noOfProducts;
    private String totalAmount;
    /**
     * Rating eligibility held as text, not a boolean.
     */
    private String rateable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(String receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantBranchName() {
        return merchantBranchName;
    }

    public void setMerchantBranchName(String merchantBranchName) {
        this.merchantBranchName = merchantBranchName;
    }

    public String getIsDefaultMerchantBranch() {
        return isDefaultMerchantBranch;
    }

    public void setIsDefaultMerchantBranch(String isDefaultMerchantBranch) {
        this.isDefaultMerchantBranch = isDefaultMerchantBranch;
    }

    public int getNoOfProducts() {
        return noOfProducts;
    }

    public void setNoOfProducts(int noOfProducts) {
        this.noOfProducts = noOfProducts;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getRateable() {
        return rateable;
    }

    public void setRateable(String rateable) {
        this.rateable = rateable;
    }
}
