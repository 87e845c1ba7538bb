/*
 * Pairs a vehicle body type's code with its display description, both strings with plain
 * accessors. The class defines no equals or hashCode, so two instances with the same code are
 * still distinct in sets and list lookups.
 */
package com.dorbetor.mobile.models.insurance.motor_policy;

import java.io.Serializable;

// Model of the VehicleBodyType payload: the fields the screens read and write.
public class VehicleBodyType implements Serializable {

    private String vehicleBodyTypeDescription;
    private String vehicleBodyTypeCode;

    public String getVehicleBodyTypeDescription() {
        return vehicleBodyTypeDescription;
    }

    public void setVehicleBodyTypeDescription(String vehicleBodyTypeDescription) {
        this.vehicleBodyTypeDescription = vehicleBodyTypeDescription;
    }

    public String getVehicleBodyTypeCode() {
        return vehicleBodyTypeCode;
    }

    public void setVehicleBodyTypeCode(String vehicleBodyTypeCode) {
        this.vehicleBodyTypeCode = vehicleBodyTypeCode;
    }
}
