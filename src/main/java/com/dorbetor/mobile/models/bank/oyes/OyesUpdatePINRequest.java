/*
 * Holds an employee id together with two PIN values as strings, set and read through plain
 * accessors.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * Changes the PIN of an Oyes account.
 */
public class OyesUpdatePINRequest {
    private String emp_id;
    /**
     * Both PINs are Strings, so leading zeros are kept; nothing here checks their length or that
     * the two differ.
     */
    private String pin;
    private String oldPin;

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getOldPin() {
        return oldPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }
}
