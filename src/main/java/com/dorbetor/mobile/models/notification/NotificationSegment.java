package com.dorbetor.mobile.models.notification;

import java.util.ArrayList;

/**
 * A group of notifications shown under one heading, with a "see all" button when more exist than
 * are shown.
 */
public class NotificationSegment {
    private final String heading;
    private final ArrayList<NotificationResponse> notificationsList;
    private final boolean showBtnSeeAll;

    public NotificationSegment(String heading, ArrayList<NotificationResponse> notificationsList, boolean showBtnSeeAll) {
        this.heading = heading;
        this.notificationsList = notificationsList;
        this.showBtnSeeAll = showBtnSeeAll;
    }

    public String getHeading() {
        return heading;
    }

    public ArrayList<NotificationResponse> getNotificationsList() {
        return notificationsList;
    }

    public boolean isShowBtnSeeAll() {
        return showBtnSeeAll;
    }
}
