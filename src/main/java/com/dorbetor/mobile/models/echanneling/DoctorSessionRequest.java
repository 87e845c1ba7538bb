/*
 * Bundles three string ids for a session request; each setter stores its value and each getter
 * returns it unchanged.
 */
package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the DoctorSessionRequest payload: the fields the screens read and write.
public class DoctorSessionRequest implements Serializable {

    private String hosId;
    private String docNo;
    /**
     * Spelled specID as in DoctorAvailabilityRequest, while docNo and hosId use the same names as
     * in DoctorSession.
     */
    private String specID;

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getSpecID() {
        return specID;
    }

    public void setSpecID(String specID) {
        this.specID = specID;
    }
}
