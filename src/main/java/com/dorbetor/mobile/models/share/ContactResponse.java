package com.dorbetor.mobile.models.share;

import java.util.ArrayList;

/**
 * Reply to a contact sync: the sent numbers that belong to registered users.
 */
public class ContactResponse {
    private ArrayList<ContactInServer> existingMobileNumbers;

    public ArrayList<ContactInServer> getExistingMobileNumbers() {
        return existingMobileNumbers;
    }
}
