package com.dorbetor.mobile.models.profile;

/**
 * Body that records which app version runs on a device.
 */
public class RegisterAppVersionRequest {
    private String deviceId;
    private String version;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
