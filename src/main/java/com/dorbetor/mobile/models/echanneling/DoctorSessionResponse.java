package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the DoctorSessionResponse payload: the fields the screens read and write.
public class DoctorSessionResponse implements Serializable {

    private String sessionDate;
    private DoctorSession[] list;

    public String getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }

    public DoctorSession[] getList() {
        return list;
    }

    public void setList(DoctorSession[] list) {
        this.list = list;
    }
}
