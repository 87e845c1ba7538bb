package com.dorbetor.mobile.models.notification;

/**
 * Counts of new and of prioritised notifications, shown as badges.
 */
public class NotificationCount {
    private int newNotificationCount;
    private int prioritisedNotificationCount;

    public int getNewNotificationCount() {
        return newNotificationCount;
    }

    public int getPrioritisedNotificationCount() {
        return prioritisedNotificationCount;
    }
}
