/*
 * Builds the body of a referral: the person's details as strings and a list of product entries.
 * The list starts empty rather than null, so a caller can add entries through the getter without
 * first setting one.
 */
package com.dorbetor.mobile.models.referral;

import java.io.Serializable;
import java.util.List;

// Model of the ProductReferralDetailRequest payload: the fields the screens read and write.
public class ProductReferralDetailRequest implements Serializable {

    private String title;
    private String fullName;
    private String nic;
    /**
     * Some names differ from ProductReferral: mobileNumber against mobileNo, and lolcFinanceBranch
     * against lolcBranchName. Copying between the two types by field name would miss these.
     */
    private String mobileNumber;
    private String email;
    private String address;
    private String lolcFinanceBranch;
    private String district;
    /**
     * The list is typed Object, so any element type is accepted. For Java serialization of this
     * request to succeed, each element added must itself be serializable, as
     * ReferralProductByCustomerRequest is.
     */
    private List<Object> referralProductByCustomerRequest = new java.util.ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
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

    public String getLolcFinanceBranch() {
        return lolcFinanceBranch;
    }

    public void setLolcFinanceBranch(String lolcFinanceBranch) {
        this.lolcFinanceBranch = lolcFinanceBranch;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public List<Object> getReferralProductByCustomerRequest() {
        return referralProductByCustomerRequest;
    }

    /**
     * Passing null here replaces the empty list, and the getter then returns null.
     */
    public void setReferralProductByCustomerRequest(List<Object> referralProductByCustomerRequest) {
        this.referralProductByCustomerRequest = referralProductByCustomerRequest;
    }
}
