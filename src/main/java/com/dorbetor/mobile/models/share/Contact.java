package com.dorbetor.mobile.models.share;

import java.util.ArrayList;

/**
 * A device contact with its mobile numbers, and what the server knows of it: whether it is a
 * registered user (status), whether it takes swipe-and-pay, its upid and user name.
 */
public class Contact {
    public String contact_ID;
    public String contact_Name;
    public ArrayList<ContactNumber> contact_number = new ArrayList<>();
    public int type;
    public boolean status;
    public boolean swipeAndPay;
    public String upid;
    public String otherUserName;
    public boolean ABClick;
    public boolean Select;

    public String getContact_Name() {
        return contact_Name;
    }

    public ArrayList<ContactNumber> getContact_number() {
        return contact_number;
    }

    public void setContact_number(ArrayList<ContactNumber> contact_number) {
        this.contact_number = contact_number;
    }

    public String getUpid() {
        return upid;
    }
}
