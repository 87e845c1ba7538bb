/*
 * Holds a profile update in mutable form: each field has a matching getter and setter that store
 * and return the value unchanged, with no checks or conversions. Text fields start as null and the
 * two notification flags start as false. A caller that fills only some fields therefore still
 * carries false for any flag it never set.
 */
package com.dorbetor.mobile.models.profile;

/**
 * Body that updates the profile fields of the user.
 */
public class ProfileChangeRequest {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String nic;
    private String passport;
    /**
     * profilePic, nicImagePath and kycImage hold strings only; the class does not load, check or
     * upload any image, so whatever reference the caller puts here is carried as is.
     */
    private String profilePic;
    private String nicImagePath;
    private String kycImage;
    /**
     * Latitude and longitude are kept as strings, not numbers, so no range or format is checked
     * here; "6.9" and "abc" are stored the same way.
     */
    private String latitude;
    private String longitude;
    /**
     * These are primitive booleans, so they cannot be null; unlike the text fields, they have no
     * "not given" state.
     */
    private boolean notifyViaSms;
    private boolean notifyViaEmail;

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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getNicImagePath() {
        return nicImagePath;
    }

    public void setNicImagePath(String nicImagePath) {
        this.nicImagePath = nicImagePath;
    }

    public String getKycImage() {
        return kycImage;
    }

    public void setKycImage(String kycImage) {
        this.kycImage = kycImage;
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

    public boolean getNotifyViaSms() {
        return notifyViaSms;
    }

    public void setNotifyViaSms(boolean notifyViaSms) {
        this.notifyViaSms = notifyViaSms;
    }

    public boolean getNotifyViaEmail() {
        return notifyViaEmail;
    }

    public void setNotifyViaEmail(boolean notifyViaEmail) {
        this.notifyViaEmail = notifyViaEmail;
    }
}
