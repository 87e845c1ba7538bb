package com.dorbetor.mobile.models.questions;

/**
 * Body that sets a new password with the key from a verified challenge or OTP.
 */
public class ForgotPasswordRequest {
    private String username;
    private String confirmationCode;
    private String newPassword;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
