package com.dorbetor.mobile.models.contact_ipay;

/**
 * A reason a user can pick when asking to be contacted.
 */
public class ContactIpayReason {
    private String reason;

    public String getReason() {
        return reason;
    }
}
