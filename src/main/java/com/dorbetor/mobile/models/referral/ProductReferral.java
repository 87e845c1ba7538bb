/*
 * Holds one product referral as text fields: who was referred, their contact details, the product,
 * the branch, a status and a created date. Every field is a String with a plain getter and setter,
 * so no date, status or number is parsed or checked here. Because all the fields are Strings, a
 * whole instance can pass through Java serialization.
 */
package com.dorbetor.mobile.models.referral;

import java.io.Serializable;

// Model of the ProductReferral payload: the fields the screens read and write.
public class ProductReferral implements Serializable {

    /**
     * createdDate is kept as the text received; comparing two such values orders them as text, not
     * as dates.
     */
    private String createdDate;
    private String fullName;
    private String referralProductName;
    /**
     * status is free text; the class defines no allowed values.
     */
    private String status;
    private String title;
    private String nic;
    /**
     * mobileNo is a string, so leading zeros and a plus sign are kept as given.
     */
    private String mobileNo;
    private String email;
    private String address;
    private String district;
    private String lolcBranchName;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getReferralProductName() {
        return referralProductName;
    }

    public void setReferralProductName(String referralProductName) {
        this.referralProductName = referralProductName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getLolcBranchName() {
        return lolcBranchName;
    }

    public void setLolcBranchName(String lolcBranchName) {
        this.lolcBranchName = lolcBranchName;
    }
}
