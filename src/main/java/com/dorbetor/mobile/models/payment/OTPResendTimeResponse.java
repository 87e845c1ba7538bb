package com.dorbetor.mobile.models.payment;

/**
 * The wait before an OTP may be resent, in milliseconds (a server setting).
 */
public class OTPResendTimeResponse {
    private String ipaySettingName;
    private long ipaySettingValue;

    public long getIpaySettingValue() {
        return ipaySettingValue;
    }
}
