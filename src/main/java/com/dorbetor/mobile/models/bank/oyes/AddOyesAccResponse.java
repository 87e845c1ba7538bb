/*
 * Holds the reply to opening an account: two int fields and two phone-number strings, each stored
 * and returned by its own getter and setter with no checks or conversion.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * The Oyes account opened; reset_pin is 1 when its PIN must be changed first.
 */
public class AddOyesAccResponse {
    private int id;
    /**
     * Until set, id and reset_pin read 0, the int default, while both phone numbers read null.
     */
    private int reset_pin;
    private String empPhoneNumber;
    private String plainPhoneNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReset_pin() {
        return reset_pin;
    }

    public void setReset_pin(int reset_pin) {
        this.reset_pin = reset_pin;
    }

    public String getEmpPhoneNumber() {
        return empPhoneNumber;
    }

    public void setEmpPhoneNumber(String empPhoneNumber) {
        this.empPhoneNumber = empPhoneNumber;
    }

    public String getPlainPhoneNumber() {
        return plainPhoneNumber;
    }

    public void setPlainPhoneNumber(String plainPhoneNumber) {
        this.plainPhoneNumber = plainPhoneNumber;
    }
}
