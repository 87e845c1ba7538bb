/*
 * Carries the four strings needed to ask for another code: employee id, country code, company name
 * and phone number, each with a plain getter and setter.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * Asks for a new code for the employee's mobile number.
 */
public class OyesResendOtpRequest {
    /**
     * The first three fields match the verify request, but this class adds empPhoneNumber and
     * drops otp, so the two request types are not interchangeable.
     */
    private String empId;
    private String countryCode;
    private String comapanyName;
    private String empPhoneNumber;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getComapanyName() {
        return comapanyName;
    }

    public void setComapanyName(String comapanyName) {
        this.comapanyName = comapanyName;
    }

    public String getEmpPhoneNumber() {
        return empPhoneNumber;
    }

    public void setEmpPhoneNumber(String empPhoneNumber) {
        this.empPhoneNumber = empPhoneNumber;
    }
}
