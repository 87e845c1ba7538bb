/*
 * Holds one booking history entry as twelve strings with pass-through accessors. All values stay
 * strings, amounts, dates and flags included, so any sum, sort by date or yes/no test needs the
 * caller to parse them first.
 */
package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the HistoryResponse payload: the fields the screens read and write.
public class HistoryResponse implements Serializable {

    private String docName;
    private String specialization;
    private String hosName;
    /**
     * A string, so a number such as "07" keeps its leading zero.
     */
    private String patientNo;
    private String appoDate;
    private String startTime;
    private String echannellingRefNo;
    /**
     * Text, not a number: adding two amounts needs parsing first, and "100" and "100.00" are
     * different strings.
     */
    private String totalAmount;
    private String createdDate;
    /**
     * The field and both accessors share this spelling, so a rename has to change all three
     * together.
     */
    private String exipireTime;
    /**
     * Free string; this class defines no set of allowed values.
     */
    private String status;
    /**
     * A flag held as a string rather than a boolean, so it is tested by comparing text; it is
     * separate from exipireTime and nothing here keeps the two consistent.
     */
    private String isExpire;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getSpecialization() {
        return specialization;
    }

    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public String getAppoDate() {
        return appoDate;
    }

    public void setAppoDate(String appoDate) {
        this.appoDate = appoDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEchannellingRefNo() {
        return echannellingRefNo;
    }

    public void setEchannellingRefNo(String echannellingRefNo) {
        this.echannellingRefNo = echannellingRefNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getExipireTime() {
        return exipireTime;
    }

    public void setExipireTime(String exipireTime) {
        this.exipireTime = exipireTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }
}
