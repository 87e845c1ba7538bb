/*
 * Holds one number of a contact. The number and name are fixed at construction, while the server
 * flags, the upid and the picked state can change later.
 */
package com.dorbetor.mobile.models.share;

import java.io.Serializable;

/**
 * One mobile number of a contact, with the server's view of it and whether the user picked it.
 */
public class ContactNumber implements Serializable {
    private final String contactNumber;
    private final String name;
    /**
     * status, swipeAndPay and upid are public and also have setters, so they can be changed either
     * way; checked is private and changes only through its setter.
     */
    public boolean status;
    public boolean swipeAndPay;
    public String upid;
    private boolean checked;

    /**
     * There is no no-argument constructor, so every instance needs both values up front.
     */
    public ContactNumber(String contactNumber, String name) {
        this.contactNumber = contactNumber;
        this.name = name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getName() {
        return name;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean getSwipeAndPay() {
        return swipeAndPay;
    }

    public void setSwipeAndPay(boolean swipeAndPay) {
        this.swipeAndPay = swipeAndPay;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
