/*
 * Holds, as plain strings, what a business account form gathers: address, contact details,
 * business identity and category, image fields, payment feature flags and the map location. The
 * class has only getters and setters, with no validation or defaults, so each field stays null
 * until a caller sets it, and any text is accepted. Because it is Serializable and every field is
 * a String, a filled instance can be serialized whole, for example into an Intent extra.
 */
package com.dorbetor.mobile.models.sme;

import java.io.Serializable;

// Model of the BusinessAccRequest payload: the fields the screens read and write.
public class BusinessAccRequest implements Serializable {

    /**
     * The address parts are kept separate and the class never joins them, so a second line that is
     * never set stays null rather than empty.
     */
    private String addressLine1;
    private String addressLine2;
    private String city;
    /**
     * A yes/no answer held as text, not as a boolean. Any string is stored, so the code that sets
     * it and the code that reads it must agree on the exact spelling.
     */
    private String hasPhysicalLocation;
    /**
     * Like brImage and businessLogo, this image is held as a String; nothing here encodes it,
     * checks it or limits its size.
     */
    private String businessLocationImage;
    private String businessType;
    private String businessName;
    private String brNumber;
    private String mobileNo;
    private String email;
    private String businessDescription;
    private String businessEntityType;
    /**
     * Kept as a String although BusinessCategory.getId returns an int, so the caller converts it;
     * for example, id 7 becomes "7" through String.valueOf.
     */
    private String businessCategoryId;
    private String brImage;
    private String businessLogo;
    /**
     * These four feature flags are Strings here and also in BusinessAccount and
     * BusinessAccountResponse, so a value can be copied from one model to another through the
     * getters and setters without conversion.
     */
    private String webPaymentEnabled;
    private String physicalCardEnabled;
    private String lqrEnabled;
    private String cardPaymentsEnabledOnus;
    private String upid;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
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

    public String getHasPhysicalLocation() {
        return hasPhysicalLocation;
    }

    public void setHasPhysicalLocation(String hasPhysicalLocation) {
        this.hasPhysicalLocation = hasPhysicalLocation;
    }

    public String getBusinessLocationImage() {
        return businessLocationImage;
    }

    public void setBusinessLocationImage(String businessLocationImage) {
        this.businessLocationImage = businessLocationImage;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBrNumber() {
        return brNumber;
    }

    public void setBrNumber(String brNumber) {
        this.brNumber = brNumber;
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

    public String getBusinessDescription() {
        return businessDescription;
    }

    public void setBusinessDescription(String businessDescription) {
        this.businessDescription = businessDescription;
    }

    public String getBusinessEntityType() {
        return businessEntityType;
    }

    public void setBusinessEntityType(String businessEntityType) {
        this.businessEntityType = businessEntityType;
    }

    public String getBusinessCategoryId() {
        return businessCategoryId;
    }

    public void setBusinessCategoryId(String businessCategoryId) {
        this.businessCategoryId = businessCategoryId;
    }

    public String getBrImage() {
        return brImage;
    }

    public void setBrImage(String brImage) {
        this.brImage = brImage;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getWebPaymentEnabled() {
        return webPaymentEnabled;
    }

    public void setWebPaymentEnabled(String webPaymentEnabled) {
        this.webPaymentEnabled = webPaymentEnabled;
    }

    public String getPhysicalCardEnabled() {
        return physicalCardEnabled;
    }

    public void setPhysicalCardEnabled(String physicalCardEnabled) {
        this.physicalCardEnabled = physicalCardEnabled;
    }

    public String getLqrEnabled() {
        return lqrEnabled;
    }

    public void setLqrEnabled(String lqrEnabled) {
        this.lqrEnabled = lqrEnabled;
    }

    public String getCardPaymentsEnabledOnus() {
        return cardPaymentsEnabledOnus;
    }

    public void setCardPaymentsEnabledOnus(String cardPaymentsEnabledOnus) {
        this.cardPaymentsEnabledOnus = cardPaymentsEnabledOnus;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    // The business location picked on the map (ActSmeLocationPickup), as decimal degrees.
    private String latitude;
    /**
     * Stored as text with no range or format check. A reader that needs a number parses it itself,
     * for example Double.parseDouble("79.86"), and gets a NumberFormatException for text that is
     * not a number.
     */
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
