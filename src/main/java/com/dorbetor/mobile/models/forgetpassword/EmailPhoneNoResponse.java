package com.dorbetor.mobile.models.forgetpassword;

/**
 * Masked e-mail address and phone number a user name is registered with.
 */
public class EmailPhoneNoResponse {
    private String email;
    private String phone;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
