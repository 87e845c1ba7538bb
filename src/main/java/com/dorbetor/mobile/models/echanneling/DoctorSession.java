/*
 * Holds one bookable session as two int counters and six strings, set and read through
 * pass-through accessors that make no checks.
 */
package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the DoctorSession payload: the fields the screens read and write.
public class DoctorSession implements Serializable {

    /**
     * An int, so it reads 0 until set, and 0 cannot be told apart from a real zero.
     */
    private int nextNo;
    /**
     * Nothing here ties this to nextNo; a caller comparing the two, for example nextNo 12 against
     * maxPatient 10, has to make that comparison itself.
     */
    private int maxPatient;
    /**
     * Time and date fields are plain strings; no format is parsed or enforced here.
     */
    private String startTime;
    private String hosId;
    private String docNo;
    private String appDay;
    private String appDate;
    private String remarks;

    public int getNextNo() {
        return nextNo;
    }

    public void setNextNo(int nextNo) {
        this.nextNo = nextNo;
    }

    public int getMaxPatient() {
        return maxPatient;
    }

    public void setMaxPatient(int maxPatient) {
        this.maxPatient = maxPatient;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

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

    public String getAppDay() {
        return appDay;
    }

    public void setAppDay(String appDay) {
        this.appDay = appDay;
    }

    public String getAppDate() {
        return appDate;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
