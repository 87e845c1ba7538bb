package com.dorbetor.mobile.models.profile;

/**
 * One key/value setting the server holds for this user.
 */
public class IpaySettings {
    private String ipaySettingKey;
    private String ipaySettingValue;

    public String getIpaySettingKey() {
        return ipaySettingKey;
    }

    public String getIpaySettingValue() {
        return ipaySettingValue;
    }
}
