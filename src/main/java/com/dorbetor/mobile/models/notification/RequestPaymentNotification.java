package com.dorbetor.mobile.models.notification;

/**
 * The "notification" block of a FUNDS_REQUEST or BILL_SPLIT push: its title and body.
 */
public class RequestPaymentNotification {
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
