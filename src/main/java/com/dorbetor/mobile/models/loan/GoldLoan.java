/*
 * Holds one loan's details as twelve strings: the loan id, the applicant's name, two address
 * lines, city, mobile, identity type and number, the requested amount, and knownedMedia,
 * customerRating and comment. Each field has a getter and setter that only read or replace it.
 * Nothing checks presence or format, and the requested amount stays text.
 */
package com.dorbetor.mobile.models.loan;

import java.io.Serializable;

// Model of the GoldLoan payload: the fields the screens read and write.
public class GoldLoan implements Serializable {

    private String loanId;
    private String name;
    /**
     * The first address line's field and accessors are spelled addresLine1, while the second line
     * uses addressLine2. The accessor names follow the fields, so any code keyed on these names
     * must use the exact spelling.
     */
    private String addresLine1;
    private String addressLine2;
    private String city;
    private String mobile;
    private String identityType;
    private String identityNo;
    /**
     * The amount is kept as text, so any arithmetic or comparison needs the caller to parse it.
     */
    private String requestedAmount;
    private String knownedMedia;
    private String customerRating;
    private String comment;

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddresLine1() {
        return addresLine1;
    }

    public void setAddresLine1(String addresLine1) {
        this.addresLine1 = addresLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public String getKnownedMedia() {
        return knownedMedia;
    }

    public void setKnownedMedia(String knownedMedia) {
        this.knownedMedia = knownedMedia;
    }

    public String getCustomerRating() {
        return customerRating;
    }

    public void setCustomerRating(String customerRating) {
        this.customerRating = customerRating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
