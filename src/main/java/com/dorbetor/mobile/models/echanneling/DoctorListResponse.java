package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;
import java.util.List;

// Model of the DoctorListResponse payload: the fields the screens read and write.
public class DoctorListResponse implements Serializable {

    private List<Doctor> doctorList;

    public List<Doctor> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<Doctor> doctorList) {
        this.doctorList = doctorList;
    }
}
