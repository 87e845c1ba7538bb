package com.dorbetor.mobile.models.share;

import java.util.ArrayList;

/**
 * Body of a contact sync: the normalised mobile numbers of the device contacts.
 */
public class IpayContactsRequest {
    private ArrayList<String> contacts;

    public ArrayList<String> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<String> contacts) {
        this.contacts = contacts;
    }
}
