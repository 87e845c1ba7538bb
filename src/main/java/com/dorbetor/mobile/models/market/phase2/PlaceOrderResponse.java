package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the PlaceOrderResponse payload: the fields the screens read and write.
public class PlaceOrderResponse implements Serializable {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
