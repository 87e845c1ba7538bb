package com.dorbetor.mobile.models.market.phase2;

// Model of the CartDelLocRequest payload: a delivery location request for the cart, with the
// chosen location's id.
public class CartDelLocRequest extends DeliveryLocationRequest {

    private int deliveryLocationId;

    public int getDeliveryLocationId() {
        return deliveryLocationId;
    }

    public void setDeliveryLocationId(int deliveryLocationId) {
        this.deliveryLocationId = deliveryLocationId;
    }
}
