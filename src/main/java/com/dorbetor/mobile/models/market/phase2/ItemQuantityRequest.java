package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the ItemQuantityRequest payload: the fields the screens read and write.
public class ItemQuantityRequest implements Serializable {

    private String quantity;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
