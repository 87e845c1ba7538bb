package com.dorbetor.mobile.models.merchant;

/**
 * Asks the taxi company for a driver's account balance.
 */
public class YouCabDriverOutstandingRequest {
    private String driverId;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }
}
