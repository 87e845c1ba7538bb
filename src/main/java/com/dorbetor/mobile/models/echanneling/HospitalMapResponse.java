package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the HospitalMapResponse payload: the fields the screens read and write.
public class HospitalMapResponse implements Serializable {

    private String hospitalMap;

    public String getHospitalMap() {
        return hospitalMap;
    }

    public void setHospitalMap(String hospitalMap) {
        this.hospitalMap = hospitalMap;
    }
}
