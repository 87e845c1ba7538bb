/*
 * Holds nineteen strings in three groups: the insured's identity document (code, number, image
 * path), the insured's personal and cover details with address, and the nominee's name,
 * relationship, identity number and address. Each field has a getter and setter that only read or
 * replace it, so the object can be filled in any order, and any field left unset reads as null.
 * Dates such as dob and commencement are plain text with no format enforced, whatever form the
 * caller supplies.
 */
package com.dorbetor.mobile.models.insurance.personal_accident_cover;

import java.io.Serializable;

// Model of the NewInsuranceProduct payload: the insured person's identity, details and address that
// the personal accident cover wizard fills step by step, and the nominee of the cover.
public class NewInsuranceProduct implements Serializable {

    private String idenCode;
    private String idenNo;
    /**
     * Only a path string; the class does not load or check the image.
     */
    private String idenImagePath;
    private String fullName;
    private String dob;
    private String gender;
    /**
     * Occupation is a String, while SpinnerDataOccupation holds its code as an int, so storing
     * that code here needs a conversion.
     */
    private String occupation;
    private String commencement;
    private String insuredAdd1;
    private String insuredAdd2;
    private String city;
    /**
     * The post code is a String here, while SpinnerDataCity keeps its post code as an int, so
     * copying between them needs a conversion, and leading zeros would not survive in the int.
     */
    private String postCode;
    /**
     * The country code is text, the same type as SpinnerDataCountry's code, so it can be copied
     * across directly.
     */
    private String countryCode;
    private String nomineeName;
    private String nomineeRelationship;
    private String nomineeIdenNo;
    private String nomineeAdd1;
    private String nomineeAdd2;
    /**
     * The nominee address has two lines and a city but, unlike the insured's address, no post code
     * or country field.
     */
    private String nomineeCity;

    public String getIdenCode() {
        return idenCode;
    }

    public void setIdenCode(String idenCode) {
        this.idenCode = idenCode;
    }

    public String getIdenNo() {
        return idenNo;
    }

    public void setIdenNo(String idenNo) {
        this.idenNo = idenNo;
    }

    public String getIdenImagePath() {
        return idenImagePath;
    }

    public void setIdenImagePath(String idenImagePath) {
        this.idenImagePath = idenImagePath;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getCommencement() {
        return commencement;
    }

    public void setCommencement(String commencement) {
        this.commencement = commencement;
    }

    public String getInsuredAdd1() {
        return insuredAdd1;
    }

    public void setInsuredAdd1(String insuredAdd1) {
        this.insuredAdd1 = insuredAdd1;
    }

    public String getInsuredAdd2() {
        return insuredAdd2;
    }

    public void setInsuredAdd2(String insuredAdd2) {
        this.insuredAdd2 = insuredAdd2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNomineeName() {
        return nomineeName;
    }

    public void setNomineeName(String nomineeName) {
        this.nomineeName = nomineeName;
    }

    public String getNomineeRelationship() {
        return nomineeRelationship;
    }

    public void setNomineeRelationship(String nomineeRelationship) {
        this.nomineeRelationship = nomineeRelationship;
    }

    public String getNomineeIdenNo() {
        return nomineeIdenNo;
    }

    public void setNomineeIdenNo(String nomineeIdenNo) {
        this.nomineeIdenNo = nomineeIdenNo;
    }

    public String getNomineeAdd1() {
        return nomineeAdd1;
    }

    public void setNomineeAdd1(String nomineeAdd1) {
        this.nomineeAdd1 = nomineeAdd1;
    }

    public String getNomineeAdd2() {
        return nomineeAdd2;
    }

    public void setNomineeAdd2(String nomineeAdd2) {
        this.nomineeAdd2 = nomineeAdd2;
    }

    public String getNomineeCity() {
        return nomineeCity;
    }

    public void setNomineeCity(String nomineeCity) {
        this.nomineeCity = nomineeCity;
    }
}
