/*
 * Carries three strings, a doctor name and two ids, from whoever fills it to whoever sends it; the
 * class gives no defaults and makes no checks.
 */
package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the DoctorAvailabilityRequest payload: the fields the screens read and write.
public class DoctorAvailabilityRequest implements Serializable {

    /**
     * Left null until setDoctorName is called; nothing here trims or validates the text.
     */
    private String doctorName;
    private String specID;
    private String hosID;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getSpecID() {
        return specID;
    }

    public void setSpecID(String specID) {
        this.specID = specID;
    }

    public String getHosID() {
        return hosID;
    }

    public void setHosID(String hosID) {
        this.hosID = hosID;
    }
}
