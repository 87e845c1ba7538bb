/*
 * Pairs a fuel type's code with its description, which can be set through the two-argument
 * constructor or later through the setters.
 */
package com.dorbetor.mobile.models.insurance.motor_policy;

import java.io.Serializable;

// Model of the VehicleFuelType payload: the fields the screens read and write.
public class VehicleFuelType implements Serializable {

    private String vehicleFuelTypeCode;
    private String vehicleFuelTypeDescription;

    /**
     * Declaring the two-argument constructor removes Java's implicit no-argument one, so this
     * constructor is needed for no-argument creation. Instances made here start with both fields
     * null.
     */
    public VehicleFuelType() {
    }

    /**
     * The arguments go code first, then description; swapping them still compiles because both are
     * String.
     */
    public VehicleFuelType(String vehicleFuelTypeCode, String vehicleFuelTypeDescription) {
        this.vehicleFuelTypeCode = vehicleFuelTypeCode;
        this.vehicleFuelTypeDescription = vehicleFuelTypeDescription;
    }

    public String getVehicleFuelTypeCode() {
        return vehicleFuelTypeCode;
    }

    public void setVehicleFuelTypeCode(String vehicleFuelTypeCode) {
        this.vehicleFuelTypeCode = vehicleFuelTypeCode;
    }

    public String getVehicleFuelTypeDescription() {
        return vehicleFuelTypeDescription;
    }

    public void setVehicleFuelTypeDescription(String vehicleFuelTypeDescription) {
        this.vehicleFuelTypeDescription = vehicleFuelTypeDescription;
    }
}
