/*
 * Holds four strings read back from a document, each with a getter and a setter that pass it
 * through unchanged.
 */
package com.dorbetor.mobile.models.ekyc;

/**
 * What the server read from an identity document.
 */
public class OCRResponse {

    /**
     * Null until set; idNumber and adminNo are separate values with no link made here.
     */
    private String idNumber;
    private String adminNo;
    /**
     * Kept whole; it is not split into given name and surname here.
     */
    private String fullName;
    private String nationality;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getAdminNo() {
        return adminNo;
    }

    public void setAdminNo(String adminNo) {
        this.adminNo = adminNo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
