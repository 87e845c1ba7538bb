/*
 * Pairs a vehicle usage code with its description, two strings with no checks. Both read null
 * until set, so code that shows the description or passes on the code gets null if a value is
 * missing.
 */
package com.dorbetor.mobile.models.insurance.motor_policy;

import java.io.Serializable;

// Model of the VehicleUsage payload: the fields the screens read and write.
public class VehicleUsage implements Serializable {

    private String vehicleUsageDescription;
    private String vehicleUsageCode;

    public String getVehicleUsageDescription() {
        return vehicleUsageDescription;
    }

    public void setVehicleUsageDescription(String vehicleUsageDescription) {
        this.vehicleUsageDescription = vehicleUsageDescription;
    }

    public String getVehicleUsageCode() {
        return vehicleUsageCode;
    }

    public void setVehicleUsageCode(String vehicleUsageCode) {
        this.vehicleUsageCode = vehicleUsageCode;
    }
}
