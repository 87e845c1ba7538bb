package com.dorbetor.mobile.models.notification;

/**
 * Data of a WEB_PAYMENT push: a payment started on the web that waits for the user; the id comes from the push's notificationId.
 */
public class WebPaymentNotification {
    private int notificationId;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
