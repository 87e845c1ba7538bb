package com.dorbetor.mobile.models.features;

/**
 * One feature flag from the server: its code, whether it is enabled ("Y") and the message shown
 * while it is not.
 */
public class IpayFeature {
    private String featureCode;
    private String isEnable;
    private String message;

    public String getFeatureCode() {
        return featureCode;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public String getMessage() {
        return message;
    }
}
