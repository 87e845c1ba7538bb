/*
 * Holds the full detail of one order: merchant and branch with location and contact, statuses,
 * deliverer, dates, customer and delivery details, money fields and the array of OrderItem lines.
 * Every scalar is a string, including merchantId and merchantBranchId, which are ints in
 * CartResponse, so code moving ids between these models must convert them. The class only stores
 * values; no total is computed or checked against the items.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the OrderResponse payload: the fields the screens read and write.
public class OrderResponse implements Serializable {

    /**
     * The getter returns this same array, so edits to its elements change the response; it is null
     * until set.
     */
    private OrderItem[] customerOrderItems;
    /**
     * A string, unlike the int merchantId of CartResponse; Integer.parseInt converts it and throws
     * NumberFormatException on non-numeric text.
     */
    private String merchantId;
    private String merchantName;
    private String merchantBranchName;
    /**
     * Coordinates as text; parse before any map or distance use.
     */
    private String merchantLongitude;
    private String merchantLatitude;
    private String merchantContact;
    private String orderStatus;
    private String receivedStatus;
    private String delivererName;
    /**
     * Display order id, separate from the id field below; Order in the list model also has both
     * fields.
     */
    private String orderId;
    private String orderDate;
    /**
     * subTotal, deliveryCharge and totalAmount are separate strings; values such as 10.00, 2.00
     * and 12.00 are stored as given and never summed here.
     */
    private String subTotal;
    private String deliveryCharge;
    private String totalAmount;
    private String customerName;
    /**
     * Named customerContact here but customerContactNo in CartResponse, so copying between the two
     * models must map the names.
     */
    private String customerContact;
    private String deliveryAddress;
    private String deliveryNote;
    private String merchantLogoPath;
    /**
     * A string here while Order.id in the list model is an int, so matching a list entry to its
     * detail needs a conversion.
     */
    private String id;
    /**
     * A string, unlike the int merchantBranchId in CartResponse and CartSummaryResponse.
     */
    private String merchantBranchId;

    public OrderItem[] getCustomerOrderItems() {
        return customerOrderItems;
    }

    public void setCustomerOrderItems(OrderItem[] customerOrderItems) {
        this.customerOrderItems = customerOrderItems;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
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

    public String getMerchantContact() {
        return merchantContact;
    }

    public void setMerchantContact(String merchantContact) {
        this.merchantContact = merchantContact;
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

    public String getDelivererName() {
        return delivererName;
    }

    public void setDelivererName(String delivererName) {
        this.delivererName = delivererName;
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

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerContact() {
        return customerContact;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public String getMerchantLogoPath() {
        return merchantLogoPath;
    }

    public void setMerchantLogoPath(String merchantLogoPath) {
        this.merchantLogoPath = merchantLogoPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchantBranchId() {
        return merchantBranchId;
    }

    public void setMerchantBranchId(String merchantBranchId) {
        this.merchantBranchId = merchantBranchId;
    }
}
