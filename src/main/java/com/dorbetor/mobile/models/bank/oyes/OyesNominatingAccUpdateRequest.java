/*
 * Pairs two string identifiers, upId and newOyesNominatingAccUpId, each set and read through its
 * own accessor. Neither is checked, so a null or empty value is passed on unchanged.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * Changes the bank account nominated for an Oyes account.
 */
public class OyesNominatingAccUpdateRequest {
    private String upId;
    private String newOyesNominatingAccUpId;

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public String getNewOyesNominatingAccUpId() {
        return newOyesNominatingAccUpId;
    }

    public void setNewOyesNominatingAccUpId(String newOyesNominatingAccUpId) {
        this.newOyesNominatingAccUpId = newOyesNominatingAccUpId;
    }
}
