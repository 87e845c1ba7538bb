/*
 * Holds the values that start a registration as plain mutable fields. Each field has its own
 * getter and setter with no checks, so any field may be null until it is set.
 */
package com.dorbetor.mobile.models.ekyc;

/**
 * Starts a registration: the new user's login, contact details, device and, when known, location and referrer.
 */
public class RegInitRequest {

    private String username;
    private String password;
    private String email;
    private String mobileNo;
    private String platform;
    private String deviceId;
    /**
     * Latitude and longitude are kept as text, not numbers. Whatever format the caller writes is
     * passed on unchanged, and both stay null when no location is set.
     */
    private String latitude;
    private String longitude;
    /**
     * This is a boxed Integer rather than an int, so a request with no referrer can leave it null
     * instead of carrying 0.
     */
    private Integer referrerId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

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

    public Integer getReferrerId() {
        return referrerId;
    }

    public void setReferrerId(Integer referrerId) {
        this.referrerId = referrerId;
    }
}
