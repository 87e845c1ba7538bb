package com.dorbetor.mobile.models.ekyc;

/**
 * The server reply to a started registration: the new customer id.
 */
public class RegInitResponse {

    private String customerId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
