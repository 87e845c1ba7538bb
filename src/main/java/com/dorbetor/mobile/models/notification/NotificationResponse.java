package com.dorbetor.mobile.models.notification;

/**
 * One notification of the user: its title, text and time, and data, which holds its type and the type's own payload, which callers
 * read again as RequestPayment, SplitBillNotification and the like.
 */
public class NotificationResponse {
    private int notificationId;
    private String title;
    private String message;
    private String createdDate;
    private long serverDate;
    private NotificationData data;

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /** When it was sent, as dd/MM/yyyy HH:mm. */
    public String getCreatedDate() {
        return createdDate;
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
