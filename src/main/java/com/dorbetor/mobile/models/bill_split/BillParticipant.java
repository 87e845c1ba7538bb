package com.dorbetor.mobile.models.bill_split;

import java.io.Serializable;

// Model of the BillParticipant payload: the fields the screens read and write.
public class BillParticipant implements Serializable {

    private String contactNumber;
    private double amount;

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
