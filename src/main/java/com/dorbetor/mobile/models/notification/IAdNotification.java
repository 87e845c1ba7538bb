package com.dorbetor.mobile.models.notification;

/**
 * Data of an IAD_NOTIFICATION push (an in-app advert); the id comes from the push's notificationId.
 */
public class IAdNotification {
    private int notificationId;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
