/*
 * Gathers an account application as twenty-six strings and two string lists, filled through
 * setters and read back through getters, with no checks, defaults or links between fields. Fields
 * that look related, such as the employer details and unemploymentReason, or isBeneficialOwner and
 * beneficialOwnerName, are not tied together here, so any of them may be set or left null on its
 * own. Unlike RegCompleteRequest, it does not implement Serializable.
 */
package com.dorbetor.mobile.models.ekyc;

/**
 * A digital savings account application: personal details, address proof, employment, source of funds and declarations.
 */
public class DigitalBankAccRequest {

    /**
     * Left null until setProduct is called; nothing here limits it to a set of values.
     */
    private String product;
    private String title;
    private String givenName;
    private String surname;
    /**
     * Uses the accessor getNic, where RegCompleteRequest uses getNIC, and surname where that class
     * uses lastName, so copying between the two classes needs each name mapped by hand.
     */
    private String nic;
    /**
     * Plain text; no date format is parsed or checked.
     */
    private String dateOfBirth;
    private String gender;
    private String address;
    private String district;
    /**
     * A string flag; proofAddrImagePath is neither cleared nor required because of its value.
     */
    private String differentResAddr;
    /**
     * A path string only; this class neither holds nor uploads the image.
     */
    private String proofAddrImagePath;
    /**
     * employmentStatus, employment and employmentField are three independent strings, with no rule
     * linking them here.
     */
    private String employmentStatus;
    private String employment;
    private String employmentField;
    private String employerName;
    private String employerAddress;
    /**
     * Can be set alongside the employer details, because the class does not make them exclusive.
     */
    private String unemploymentReason;
    /**
     * The setter keeps the list it is given, not a copy, so later changes by the caller show in
     * this request; null and an empty list are different states.
     */
    private java.util.List<String> sourceOfFunds;
    private String purposeOfOpening;
    /**
     * Same reference rule as sourceOfFunds: the caller's list is stored and returned as is.
     */
    private java.util.List<String> modeOfTxn;
    /**
     * Kept as text, so an amount such as "50000" is not range checked or parsed here.
     */
    private String anticipatedValue;
    /**
     * A flag held as a string and tested by text comparison; beneficialOwnerName is kept whatever
     * this holds.
     */
    private String isBeneficialOwner;
    private String beneficialOwnerName;
    /**
     * pepStatus, pepRelationshipStatus and nameOfPep are three separate strings, and the class
     * fills none of them from another.
     */
    private String pepStatus;
    private String pepRelationshipStatus;
    private String nameOfPep;
    /**
     * Two independent string flags; setting one has no effect on the other.
     */
    private String isNewDbaRequest;
    private String isNewIbuDbaRequest;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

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

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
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

    public String getDifferentResAddr() {
        return differentResAddr;
    }

    public void setDifferentResAddr(String differentResAddr) {
        this.differentResAddr = differentResAddr;
    }

    public String getProofAddrImagePath() {
        return proofAddrImagePath;
    }

    public void setProofAddrImagePath(String proofAddrImagePath) {
        this.proofAddrImagePath = proofAddrImagePath;
    }

    public String getEmploymentStatus() {
        return employmentStatus;
    }

    public void setEmploymentStatus(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    public String getEmployment() {
        return employment;
    }

    public void setEmployment(String employment) {
        this.employment = employment;
    }

    public String getEmploymentField() {
        return employmentField;
    }

    public void setEmploymentField(String employmentField) {
        this.employmentField = employmentField;
    }

    /**
     * employerName and employerAddress pass through unchanged, empty strings included.
     */
    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getEmployerAddress() {
        return employerAddress;
    }

    public void setEmployerAddress(String employerAddress) {
        this.employerAddress = employerAddress;
    }

    public String getUnemploymentReason() {
        return unemploymentReason;
    }

    public void setUnemploymentReason(String unemploymentReason) {
        this.unemploymentReason = unemploymentReason;
    }

    public java.util.List<String> getSourceOfFunds() {
        return sourceOfFunds;
    }

    /**
     * Passing null here sets the list to null, so callers of getSourceOfFunds must check before
     * iterating.
     */
    public void setSourceOfFunds(java.util.List<String> sourceOfFunds) {
        this.sourceOfFunds = sourceOfFunds;
    }

    public String getPurposeOfOpening() {
        return purposeOfOpening;
    }

    public void setPurposeOfOpening(String purposeOfOpening) {
        this.purposeOfOpening = purposeOfOpening;
    }

    public java.util.List<String> getModeOfTxn() {
        return modeOfTxn;
    }

    public void setModeOfTxn(java.util.List<String> modeOfTxn) {
        this.modeOfTxn = modeOfTxn;
    }

    public String getAnticipatedValue() {
        return anticipatedValue;
    }

    public void setAnticipatedValue(String anticipatedValue) {
        this.anticipatedValue = anticipatedValue;
    }

    public String getIsBeneficialOwner() {
        return isBeneficialOwner;
    }

    public void setIsBeneficialOwner(String isBeneficialOwner) {
        this.isBeneficialOwner = isBeneficialOwner;
    }

    public String getBeneficialOwnerName() {
        return beneficialOwnerName;
    }

    public void setBeneficialOwnerName(String beneficialOwnerName) {
        this.beneficialOwnerName = beneficialOwnerName;
    }

    public String getPepStatus() {
        return pepStatus;
    }

    public void setPepStatus(String pepStatus) {
        this.pepStatus = pepStatus;
    }

    public String getPepRelationshipStatus() {
        return pepRelationshipStatus;
    }

    public void setPepRelationshipStatus(String pepRelationshipStatus) {
        this.pepRelationshipStatus = pepRelationshipStatus;
    }

    public String getNameOfPep() {
        return nameOfPep;
    }

    public void setNameOfPep(String nameOfPep) {
        this.nameOfPep = nameOfPep;
    }

    public String getIsNewDbaRequest() {
        return isNewDbaRequest;
    }

    public void setIsNewDbaRequest(String isNewDbaRequest) {
        this.isNewDbaRequest = isNewDbaRequest;
    }

    public String getIsNewIbuDbaRequest() {
        return isNewIbuDbaRequest;
    }

    public void setIsNewIbuDbaRequest(String isNewIbuDbaRequest) {
        this.isNewIbuDbaRequest = isNewIbuDbaRequest;
    }
}
