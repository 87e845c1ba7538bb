/*
 * Holds the user profile as read from the server: identity, contact, KYC and address-proof state,
 * employment answers, business and account flags, and notification choices. Apart from the two
 * notify booleans, its flags are Strings that callers compare themselves, and nothing here parses
 * or validates them. Only nine fields have setters; app code can change the others only through
 * reflection. Being Serializable, a whole profile can be written out and read back.
 */
package com.dorbetor.mobile.models.profile;

import java.util.List;

/**
 * The profile of the logged-in user as the server holds it, with the state of its KYC checks and accounts. Flags from the server are "Y"/"N" or status letters.
 */
public class Customer implements java.io.Serializable {
    /**
     * customerId is an int, so an absent id reads 0, not null; code checking for a loaded profile
     * cannot tell the two apart by this field.
     */
    private int customerId;
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String profilePic;
    /**
     * nic and passport both have setters and both may be null; nothing here requires either of
     * them.
     */
    private String nic;
    private String passport;
    private String nicImagePath;
    private String kycImagePath;
    /**
     * Several status fields sit side by side here and below; ekycStatus and vkycStatus can be set
     * from app code, but kycStatus cannot.
     */
    private String kycStatus;
    private String ekycStatus;
    private String ekycDocType;
    private String vkycStatus;
    /**
     * Coordinates are Strings, so they must be parsed before any numeric use, and they may be null
     * or empty.
     */
    private String latitude;
    private String longitude;
    private String gender;
    private String title;
    private String givenName;
    private String district;
    private String address;
    /**
     * The date of birth is a String in whatever form the server sends; nothing here parses it.
     */
    private String dateOfBirth;
    private String pepStatus;
    private String differentResAddr;
    private String proofAddrImagePath;
    private String proofAddrStatus;
    private String proofAddrStatusIbu;
    private String employmentStatus;
    private String employment;
    private String employmentField;
    private String unemploymentReason;
    private String anticipatedValue;
    private String purposeOfOpening;
    private String beneficialOwnerName;
    private String beneficialOwnerNic;
    private String isBeneficialOwner;
    private String hasBusinessAccount;
    private String businessAccountStatus;
    private String hasDbaAccount;
    private String hasIbuDba;
    private String isDbaRequested;
    private String isIbuDbaRequested;
    private String isEmailVerified;
    /**
     * Both getters return the stored List itself, so a caller that changes the list changes this
     * profile; either list may be null.
     */
    private List<String> modeOfTxn;
    private List<String> sourceOfFunds;
    /**
     * Primitive booleans, so a missing value reads false.
     */
    private boolean notifyViaSms;
    private boolean notifyViaEmail;
    /**
     * Read through isOldKycCustomer, which returns this String; there is no get-prefixed getter
     * for it.
     */
    private String oldKycCustomer;

    /**
     * Returns the same String field as getIsDbaRequested; despite the is prefix it is not a
     * boolean, so callers must compare the value, not test it as true or false.
     */
    public String isDbaRequested() {
        return isDbaRequested;
    }

    /**
     * Same field as getIsIbuDbaRequested, returned as a String.
     */
    public String isIbuDbaRequested() {
        return isIbuDbaRequested;
    }

    public String isOldKycCustomer() {
        return oldKycCustomer;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getNicImagePath() {
        return nicImagePath;
    }

    public String getKycImagePath() {
        return kycImagePath;
    }

    public String getKycStatus() {
        return kycStatus;
    }

    public String getEkycStatus() {
        return ekycStatus;
    }

    public void setEkycStatus(String ekycStatus) {
        this.ekycStatus = ekycStatus;
    }

    public String getEkycDocType() {
        return ekycDocType;
    }

    public String getVkycStatus() {
        return vkycStatus;
    }

    public void setVkycStatus(String vkycStatus) {
        this.vkycStatus = vkycStatus;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getGender() {
        return gender;
    }

    public String getTitle() {
        return title;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPepStatus() {
        return pepStatus;
    }

    public String getDifferentResAddr() {
        return differentResAddr;
    }

    public String getProofAddrImagePath() {
        return proofAddrImagePath;
    }

    public String getProofAddrStatus() {
        return proofAddrStatus;
    }

    public String getProofAddrStatusIbu() {
        return proofAddrStatusIbu;
    }

    public String getEmploymentStatus() {
        return employmentStatus;
    }

    public String getEmployment() {
        return employment;
    }

    public String getEmploymentField() {
        return employmentField;
    }

    public String getUnemploymentReason() {
        return unemploymentReason;
    }

    public String getAnticipatedValue() {
        return anticipatedValue;
    }

    public String getPurposeOfOpening() {
        return purposeOfOpening;
    }

    public String getBeneficialOwnerName() {
        return beneficialOwnerName;
    }

    public String getBeneficialOwnerNic() {
        return beneficialOwnerNic;
    }

    public String getIsBeneficialOwner() {
        return isBeneficialOwner;
    }

    public String getHasBusinessAccount() {
        return hasBusinessAccount;
    }

    /**
     * hasBusinessAccount and businessAccountStatus are the only business flags with setters;
     * hasDbaAccount and the rest have none.
     */
    public void setHasBusinessAccount(String hasBusinessAccount) {
        this.hasBusinessAccount = hasBusinessAccount;
    }

    public String getBusinessAccountStatus() {
        return businessAccountStatus;
    }

    public void setBusinessAccountStatus(String businessAccountStatus) {
        this.businessAccountStatus = businessAccountStatus;
    }

    public String getHasDbaAccount() {
        return hasDbaAccount;
    }

    public String getHasIbuDba() {
        return hasIbuDba;
    }

    /**
     * A duplicate of isDbaRequested(); both read the one field.
     */
    public String getIsDbaRequested() {
        return isDbaRequested;
    }

    public String getIsIbuDbaRequested() {
        return isIbuDbaRequested;
    }

    public String getIsEmailVerified() {
        return isEmailVerified;
    }

    /**
     * The only e-mail field with a setter; email itself has none, so the app can mark the address
     * verified but cannot change it here.
     */
    public void setIsEmailVerified(String isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public List<String> getModeOfTxn() {
        return modeOfTxn;
    }

    public List<String> getSourceOfFunds() {
        return sourceOfFunds;
    }

    public boolean isNotifyViaSms() {
        return notifyViaSms;
    }

    public boolean isNotifyViaEmail() {
        return notifyViaEmail;
    }
}
