package com.dorbetor.mobile.models.notification;

/**
 * One notification of the user. data holds its type and the type's own payload, which callers
 * read again as RequestPayment, SplitBillNotification and the like.
 */
public class NotificationResponse {
    private int notificationId;
    private long serverDate;
    private NotificationData data;

    public int getNotificationId() {
        return notificationId;
    }

    public long getServerDate() {
        return serverDate;
    }

    public NotificationData getData() {
        return data;
    }

    /**
     * The type of a notification and its payload.
     */
    public static class NotificationData {
        private String notificationType;
        private Object data;

        public String getNotificationType() {
            return notificationType;
        }

        public Object getData() {
            return data;
        }
    }
}
