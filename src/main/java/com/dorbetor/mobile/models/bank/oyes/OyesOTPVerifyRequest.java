/*
 * Bundles the code the user typed with the employee id, country code and company name it goes
 * with, as four strings with plain accessors.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * Verifies the employee's mobile number with the code sent to it.
 */
public class OyesOTPVerifyRequest {
    /**
     * Kept as a String, so leading zeros in the code survive; no length or digit check happens
     * here.
     */
    private String otp;
    private String empId;
    private String countryCode;
    private String comapanyName;

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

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
}
