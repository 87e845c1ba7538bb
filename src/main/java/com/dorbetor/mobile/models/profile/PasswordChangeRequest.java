/*
 * Holds the body of a password change: the caller fills the user name, the current password and
 * the new one through the setters. Nothing here checks them, so all three stay null until set.
 */
package com.dorbetor.mobile.models.profile;

/**
 * Body that changes the password of a logged-in user.
 */
public class PasswordChangeRequest {
    private String username;
    private String oldPassword;
    private String newPassword;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
