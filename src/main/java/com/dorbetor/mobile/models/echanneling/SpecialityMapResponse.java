package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the SpecialityMapResponse payload: the fields the screens read and write.
public class SpecialityMapResponse implements Serializable {

    private SpecialityMap specialityMap;

    public SpecialityMap getSpecialityMap() {
        return specialityMap;
    }

    public void setSpecialityMap(SpecialityMap specialityMap) {
        this.specialityMap = specialityMap;
    }

    public static class SpecialityMap extends java.util.LinkedHashMap<String, String> {
    }
}
