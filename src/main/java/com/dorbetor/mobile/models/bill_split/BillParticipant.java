/*
 * Pairs one contact with an amount, held as a double, through plain accessors.
 */
package com.dorbetor.mobile.models.bill_split;

import com.dorbetor.mobile.models.share.ContactNumber;

import java.io.Serializable;

// Model of the BillParticipant payload: the fields the screens read and write.
public class BillParticipant implements Serializable {

    private ContactNumber contactNumber;
    /**
     * A double, so it reads 0.0 until set, while contactNumber reads null until set.
     */
    private double amount;

    public ContactNumber getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(ContactNumber contactNumber) {
        this.contactNumber = contactNumber;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
