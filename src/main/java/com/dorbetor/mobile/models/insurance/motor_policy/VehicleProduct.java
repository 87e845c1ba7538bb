/*
 * Pairs a vehicle product's code with its description through two plain accessor pairs. There is
 * no equals override, so instances compare by identity, and finding an entry by code means
 * comparing getVehicleProductCode values.
 */
package com.dorbetor.mobile.models.insurance.motor_policy;

import java.io.Serializable;

// Model of the VehicleProduct payload: the fields the screens read and write.
public class VehicleProduct implements Serializable {

    private String vehicleProductDescription;
    private String vehicleProductCode;

    public String getVehicleProductDescription() {
        return vehicleProductDescription;
    }

    public void setVehicleProductDescription(String vehicleProductDescription) {
        this.vehicleProductDescription = vehicleProductDescription;
    }

    public String getVehicleProductCode() {
        return vehicleProductCode;
    }

    public void setVehicleProductCode(String vehicleProductCode) {
        this.vehicleProductCode = vehicleProductCode;
    }
}
