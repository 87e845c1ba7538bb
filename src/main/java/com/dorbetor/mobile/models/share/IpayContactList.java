/*
 * Holds three contact lists, each starting empty, so the getters return a list, not null, until a
 * setter replaces it.
 */
package com.dorbetor.mobile.models.share;

import java.util.ArrayList;

/**
 * Result of a contact sync: all contacts, and the same split into registered and other users.
 */
public class IpayContactList {
    private ArrayList<Contact> contactList = new ArrayList<>();
    private ArrayList<Contact> ipayContactList = new ArrayList<>();
    private ArrayList<Contact> nonIpayContactList = new ArrayList<>();

    public ArrayList<Contact> getContactList() {
        return contactList;
    }

    /**
     * The setters store the passed list itself. Nothing here keeps the full list and the two split
     * lists in step, so a contact added to one is not added to the others.
     */
    public void setContactList(ArrayList<Contact> contactList) {
        this.contactList = contactList;
    }

    public ArrayList<Contact> getIpayContactList() {
        return ipayContactList;
    }

    public void setIpayContactList(ArrayList<Contact> ipayContactList) {
        this.ipayContactList = ipayContactList;
    }

    public ArrayList<Contact> getNonIpayContactList() {
        return nonIpayContactList;
    }

    public void setNonIpayContactList(ArrayList<Contact> nonIpayContactList) {
        this.nonIpayContactList = nonIpayContactList;
    }
}
