package com.dorbetor.mobile.models.ekyc;

/**
 * The server reply to a started registration: the new customer id.
 */
public class RegInitResponse {

    private int customerId;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }
}
