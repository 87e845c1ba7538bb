/*
 * Collects a guest's name, identity document type and number, email and phone as five independent
 * strings, each set and read through its own accessor pair. Nothing checks format or presence, so
 * a field never set stays null.
 */
package com.dorbetor.mobile.models.guest;

/**
 * Body that registers a guest user with an identity document.
 */
public class GuestRegRequest {
    private String customerName;
    private String documentType;
    private String documentNo;
    private String email;
    private String phone;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDocumentType() {
        return documentType;
    }

    /**
     * Document type and number are stored separately and nothing links them, so setting one leaves
     * the other as it was.
     */
    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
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
}
