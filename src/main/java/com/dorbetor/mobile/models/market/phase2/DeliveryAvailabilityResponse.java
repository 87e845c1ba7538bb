package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the DeliveryAvailabilityResponse payload: the fields the screens read and write.
public class DeliveryAvailabilityResponse implements Serializable {

    private String availability;
    private int noOfItems;

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public int getNoOfItems() {
        return noOfItems;
    }

    public void setNoOfItems(int noOfItems) {
        this.noOfItems = noOfItems;
    }
}
