package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the address the server finds for a pair of coordinates.
public class AddressByCoordinatesResponse implements Serializable {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
