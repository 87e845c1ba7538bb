package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;
import java.util.List;

// Model of the DoctorListResponse payload: the fields the screens read and write.
public class DoctorListResponse implements Serializable {

    private List<Object> doctorList;

    public List<Object> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<Object> doctorList) {
        this.doctorList = doctorList;
    }
}
