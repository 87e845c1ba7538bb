/*
 * Gathers what the customer confirms at checkout: cart id, total, delivery charge, contact number,
 * name, delivery address, coordinates, distance and note. All ten fields are strings that stay
 * null until set, so a caller builds the request by calling each setter it needs. total,
 * deliveryCharge and deliveryDistance share names with CartResponse fields, but nothing here
 * copies them or checks that they agree.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the PlaceOrderRequest payload: the fields the screens read and write.
public class PlaceOrderRequest implements Serializable {

    /**
     * A string, as CartResponse.id is, so a cart id can be passed across without conversion.
     */
    private String cartId;
    private String total;
    private String deliveryCharge;
    private String contactNo;
    private String deliveryAddress;
    /**
     * Coordinates as text; DeliveryLocationResponse also keeps them as strings, while Merchant
     * uses doubles that would need formatting first.
     */
    private String deliveryLatitude;
    private String deliveryLongitude;
    private String deliveryDistance;
    private String deliveryNote;
    private String customerName;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryLatitude() {
        return deliveryLatitude;
    }

    public void setDeliveryLatitude(String deliveryLatitude) {
        this.deliveryLatitude = deliveryLatitude;
    }

    public String getDeliveryLongitude() {
        return deliveryLongitude;
    }

    public void setDeliveryLongitude(String deliveryLongitude) {
        this.deliveryLongitude = deliveryLongitude;
    }

    public String getDeliveryDistance() {
        return deliveryDistance;
    }

    public void setDeliveryDistance(String deliveryDistance) {
        this.deliveryDistance = deliveryDistance;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
