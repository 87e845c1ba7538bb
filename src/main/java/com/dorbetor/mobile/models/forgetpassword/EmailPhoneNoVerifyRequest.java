package com.dorbetor.mobile.models.forgetpassword;

/**
 * Body that checks a user name against an e-mail address and phone number (and an OTP once sent).
 */
public class EmailPhoneNoVerifyRequest {
    private String username;
    private String email;
    private String phone;
    private String otp;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
