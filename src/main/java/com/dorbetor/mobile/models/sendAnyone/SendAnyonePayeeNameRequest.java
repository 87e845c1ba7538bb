package com.dorbetor.mobile.models.sendAnyone;

/**
 * The name of the payee behind a mobile number, and whether too many look-ups were made ("Y").
 */
public class SendAnyonePayeeNameRequest {
    private String payeeName;
    private String isAttemptExceed;

    public String getPayeeName() {
        return payeeName;
    }

    public String getIsAttemptExceed() {
        return isAttemptExceed;
    }
}
