package com.dorbetor.mobile.models.profile;

/**
 * Verifies a new user's mobile number with the code sent to it.
 */
public class RegisterVerifyRequest {

    private String userName;
    private String verificationCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
