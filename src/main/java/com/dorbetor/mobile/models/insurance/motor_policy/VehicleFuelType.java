package com.dorbetor.mobile.models.insurance.motor_policy;

import java.io.Serializable;

// Model of the VehicleFuelType payload: the fields the screens read and write.
public class VehicleFuelType implements Serializable {

    private String vehicleFuelTypeCode;

    public String getVehicleFuelTypeCode() {
        return vehicleFuelTypeCode;
    }

    public void setVehicleFuelTypeCode(String vehicleFuelTypeCode) {
        this.vehicleFuelTypeCode = vehicleFuelTypeCode;
    }
}
