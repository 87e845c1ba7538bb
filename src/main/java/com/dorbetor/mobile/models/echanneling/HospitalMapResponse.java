package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the HospitalMapResponse payload: the fields the screens read and write.
public class HospitalMapResponse implements Serializable {

    private HospitalMap hospitalMap;

    public HospitalMap getHospitalMap() {
        return hospitalMap;
    }

    public void setHospitalMap(HospitalMap hospitalMap) {
        this.hospitalMap = hospitalMap;
    }

    public static class HospitalMap extends java.util.LinkedHashMap<String, String> {
    }
}
