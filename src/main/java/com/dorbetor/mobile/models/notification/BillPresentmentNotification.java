package com.dorbetor.mobile.models.notification;

/**
 * Data of a BILL_PRESENTMENT push (a bill presented for payment); the id comes from the push's notificationId.
 */
public class BillPresentmentNotification {
    private int notificationId;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
