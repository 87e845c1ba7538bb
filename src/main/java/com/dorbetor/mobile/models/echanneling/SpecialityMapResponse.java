package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the SpecialityMapResponse payload: the fields the screens read and write.
public class SpecialityMapResponse implements Serializable {

    private String specialityMap;

    public String getSpecialityMap() {
        return specialityMap;
    }

    public void setSpecialityMap(String specialityMap) {
        this.specialityMap = specialityMap;
    }
}
