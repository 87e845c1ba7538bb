/*
 * Holds a whole cart for one merchant branch: merchant and customer details, the totals, the
 * delivery distance and the array of CartItem lines. Money, coordinates and the default-branch
 * flag are strings, so callers parse them before doing arithmetic or comparison. hasError is the
 * only logic; a caller can test it before reading the other fields.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the CartResponse payload: the fields the screens read and write.
public class CartResponse implements Serializable {

    /**
     * These ids are ints and read as 0 when unset, while id below is a string.
     */
    private int merchantId;
    private int merchantBranchId;
    private String merchantName;
    private String merchantContactNo;
    private String isDefaultMerchantBranch;
    private String merchantBranchName;
    /**
     * Coordinates are strings here; parse them before any distance math. Merchant, by contrast,
     * holds its coordinates as doubles.
     */
    private String merchantLongitude;
    private String merchantLatitude;
    /**
     * subTotal, deliveryCharge and total are independent strings; the class never checks that
     * subTotal plus deliveryCharge equals total.
     */
    private String subTotal;
    private String deliveryCharge;
    private String total;
    private String customerName;
    private String customerContactNo;
    /**
     * May be null if never set, so iterating it needs a null check first.
     */
    private CartItem[] cartItems;
    /**
     * Drives hasError; a null or an empty string both count as no error.
     */
    private String errorMessage;
    private String id;
    private String deliveryDistance;
    private String merchantLogo;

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

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantContactNo() {
        return merchantContactNo;
    }

    public void setMerchantContactNo(String merchantContactNo) {
        this.merchantContactNo = merchantContactNo;
    }

    public String getIsDefaultMerchantBranch() {
        return isDefaultMerchantBranch;
    }

    public void setIsDefaultMerchantBranch(String isDefaultMerchantBranch) {
        this.isDefaultMerchantBranch = isDefaultMerchantBranch;
    }

    public String getMerchantBranchName() {
        return merchantBranchName;
    }

    public void setMerchantBranchName(String merchantBranchName) {
        this.merchantBranchName = merchantBranchName;
    }

    public String getMerchantLongitude() {
        return merchantLongitude;
    }

    public void setMerchantLongitude(String merchantLongitude) {
        this.merchantLongitude = merchantLongitude;
    }

    public String getMerchantLatitude() {
        return merchantLatitude;
    }

    public void setMerchantLatitude(String merchantLatitude) {
        this.merchantLatitude = merchantLatitude;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerContactNo() {
        return customerContactNo;
    }

    public void setCustomerContactNo(String customerContactNo) {
        this.customerContactNo = customerContactNo;
    }

    /**
     * Returns the stored array itself, so changes to its elements show up in this response.
     */
    public CartItem[] getCartItems() {
        return cartItems;
    }

    public void setCartItems(CartItem[] cartItems) {
        this.cartItems = cartItems;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeliveryDistance() {
        return deliveryDistance;
    }

    public void setDeliveryDistance(String deliveryDistance) {
        this.deliveryDistance = deliveryDistance;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    /** The server reports a cart problem (e.g. an item out of stock) in errorMessage. */
    public boolean hasError() {
        // Tests for null first so isEmpty is never called on null: null gives false, "" gives
        // false, "Out of stock" gives true. A string of only spaces counts as an error because
        // isEmpty does not trim.
        return errorMessage != null && !errorMessage.isEmpty();
    }
}
