/*
 * Holds eighteen string fields for a registration, each set and read through pass-through
 * accessors. Because it is Serializable and has only String fields, a whole instance can be
 * serialized as it is. No serialVersionUID is declared, so adding or removing a field changes the
 * computed one, and copies serialized before the change no longer read back. Nothing here checks
 * which fields are filled before the object is used.
 */
package com.dorbetor.mobile.models.ekyc;

import java.io.Serializable;

/**
 * The eKYC registration the flow fills step by step (document, images, face score, personal details) and submits at the end.
 */
public class RegCompleteRequest implements Serializable {

    private String title;
    private String givenName;
    /**
     * Called lastName here but surname in DigitalBankAccRequest.
     */
    private String lastName;
    private String preferredName;
    /**
     * nic and passport are separate fields; both may be set or both left null, since nothing here
     * makes them exclusive.
     */
    private String nic;
    private String passport;
    private String nationality;
    private String dateOfBirth;
    private String gender;
    private String address;
    private String district;
    private String preferredLanguage;
    /**
     * The four path fields hold strings only; the images themselves are not stored in this object.
     */
    private String profilePicPath;
    private String kycImagePath;
    private String nicImagePath;
    /**
     * A second image path kept apart from nicImagePath; each setter changes only its own field.
     */
    private String nicOtherImagePath;
    /**
     * Kept as text, and no allowed values are defined here.
     */
    private String ekycDocType;
    /**
     * A score kept as a string, so a value such as "0.93" is not compared or range checked until
     * the caller parses it.
     */
    private String ekycFcScore;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    /**
     * The accessors are spelled NIC while the field is nic, unlike getNic in
     * DigitalBankAccRequest, so callers must use this exact spelling.
     */
    public String getNIC() {
        return nic;
    }

    public void setNIC(String nic) {
        this.nic = nic;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    public void setProfilePicPath(String profilePicPath) {
        this.profilePicPath = profilePicPath;
    }

    public String getKycImagePath() {
        return kycImagePath;
    }

    public void setKycImagePath(String kycImagePath) {
        this.kycImagePath = kycImagePath;
    }

    public String getNicImagePath() {
        return nicImagePath;
    }

    public void setNicImagePath(String nicImagePath) {
        this.nicImagePath = nicImagePath;
    }

    public String getNicOtherImagePath() {
        return nicOtherImagePath;
    }

    public void setNicOtherImagePath(String nicOtherImagePath) {
        this.nicOtherImagePath = nicOtherImagePath;
    }

    public String getEkycDocType() {
        return ekycDocType;
    }

    public void setEkycDocType(String ekycDocType) {
        this.ekycDocType = ekycDocType;
    }

    public String getEkycFcScore() {
        return ekycFcScore;
    }

    public void setEkycFcScore(String ekycFcScore) {
        this.ekycFcScore = ekycFcScore;
    }
}
