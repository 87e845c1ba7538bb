package com.dorbetor.mobile.models.notification;

/**
 * The "notification" block of a KYC_REJECTION push: its title and body.
 */
public class KycRejectedNotification {
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
