package com.dorbetor.mobile.models.notification;

/**
 * The "notification" block of a push: title, body and image address.
 */
public class NotificationMsg {
    private String title;
    private String body;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }
}
