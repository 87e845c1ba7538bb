/*
 * Carries three independent strings, vehicleMakeModel, a make code and a model code, each read and
 * replaced through its own accessor pair. Nothing keeps them consistent, so updating one leaves
 * the other two unchanged, and unset values read as null.
 */
package com.dorbetor.mobile.models.insurance.motor_policy;

import java.io.Serializable;

// Model of the VehicleMakeModel payload: the fields the screens read and write.
public class VehicleMakeModel implements Serializable {

    private String vehicleMakeModel;
    private String vehicleMakeCode;
    private String vehicleModelCode;

    public String getVehicleMakeModel() {
        return vehicleMakeModel;
    }

    public void setVehicleMakeModel(String vehicleMakeModel) {
        this.vehicleMakeModel = vehicleMakeModel;
    }

    public String getVehicleMakeCode() {
        return vehicleMakeCode;
    }

    public void setVehicleMakeCode(String vehicleMakeCode) {
        this.vehicleMakeCode = vehicleMakeCode;
    }

    public String getVehicleModelCode() {
        return vehicleModelCode;
    }

    public void setVehicleModelCode(String vehicleModelCode) {
        this.vehicleModelCode = vehicleModelCode;
    }
}
