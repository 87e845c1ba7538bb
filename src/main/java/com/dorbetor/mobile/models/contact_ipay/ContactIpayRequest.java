/*
 * A request body with five String fields, each with a plain getter and setter; unlike most models
 * around it, this class does not implement Serializable.
 */
package com.dorbetor.mobile.models.contact_ipay;

/**
 * Body asking the service to contact the user by the chosen method.
 */
public class ContactIpayRequest {
    /**
     * The method is free text, and nothing here makes email or phoneNumber match it.
     */
    private String contactMethod;
    private String reason;
    private String comment;
    /**
     * Email and phone can both be set, or neither; this class does not require either one or check
     * its format.
     */
    private String email;
    private String phoneNumber;

    public String getContactMethod() {
        return contactMethod;
    }

    public void setContactMethod(String contactMethod) {
        this.contactMethod = contactMethod;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
