package com.dorbetor.mobile.models.payment;

/**
 * The server setting that says whether payments must carry the payer's location ("Y").
 */
public class PaymentLocationSettings {
    private String ipaySettingName;
    private String ipaySettingValue;

    public String getIpaySettingValue() {
        return ipaySettingValue;
    }
}
