package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the NoOfItemsResponse payload: the fields the screens read and write.
public class NoOfItemsResponse implements Serializable {

    private int noOfItems;
    private String availability;

    public int getNoOfItems() {
        return noOfItems;
    }

    public void setNoOfItems(int noOfItems) {
        this.noOfItems = noOfItems;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }
}
