package com.dorbetor.mobile.models.notification;

import java.util.ArrayList;

/**
 * One page of notifications: the prioritised ones (payment requests) and the general ones, each with its total count.
 */
public class PrioritizedNotificationResponse {
    private int prioritizeNotificationCount;
    private ArrayList<NotificationResponse> prioritizeNotificationData;
    private int notificationCount;
    private ArrayList<NotificationResponse> notification;

    public int getPrioritizeNotificationCount() {
        return prioritizeNotificationCount;
    }

    public ArrayList<NotificationResponse> getPrioritizeNotificationData() {
        return prioritizeNotificationData;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public ArrayList<NotificationResponse> getNotification() {
        return notification;
    }
}
