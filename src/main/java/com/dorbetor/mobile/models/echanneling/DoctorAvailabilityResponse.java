/*
 * Holds one doctor availability entry as eight plain strings, each with a getter and a setter that
 * pass the value through unchanged.
 */
package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the DoctorAvailabilityResponse payload: the fields the screens read and write.
public class DoctorAvailabilityResponse implements Serializable {

    /**
     * Every field starts null and stays null until its setter runs, so readers should check a
     * value before using it.
     */
    private String docName;
    private String specName;
    private String hosName;
    private String hosTown;
    private String hosCode;
    /**
     * A string, the same type as specID in DoctorAvailabilityRequest and DoctorSessionRequest, so
     * it can be handed over without conversion; compare it with equals, not ==.
     */
    private String specializationId;
    /**
     * Also a string, so no numbering is checked here and leading zeros are kept as given.
     */
    private String doctorNo;
    /**
     * Free text stored as given; setDoctorNotes(null) clears it.
     */
    private String doctorNotes;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosTown() {
        return hosTown;
    }

    public void setHosTown(String hosTown) {
        this.hosTown = hosTown;
    }

    public String getHosCode() {
        return hosCode;
    }

    public void setHosCode(String hosCode) {
        this.hosCode = hosCode;
    }

    public String getSpecializationId() {
        return specializationId;
    }

    public void setSpecializationId(String specializationId) {
        this.specializationId = specializationId;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public String getDoctorNotes() {
        return doctorNotes;
    }

    public void setDoctorNotes(String doctorNotes) {
        this.doctorNotes = doctorNotes;
    }
}
