/*
 * Holds the username, password and device id of one login as three plain strings, each read and
 * replaced through its own accessor pair with no checks; unset fields read as null.
 */
package com.dorbetor.mobile.models.ids;

/** The password grant's fields: who logs in, and from which device. */
public class LoginRequest {

    private String username;
    private String password;
    private String deviceId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
