/*
 * Describes one received gift notice: sender, title, amount, image path and two numeric ids,
 * giftId and notificationId. It is Serializable so it can be passed whole.
 */
package com.dorbetor.mobile.models.gift;

import java.io.Serializable;

// Model of the GiftNotification payload: the fields the screens read and write.
public class GiftNotification implements Serializable {

    private String sender;
    /**
     * Both ids are primitive ints, so when never set they read as 0 rather than null, and that 0
     * cannot be told apart from a real id of 0.
     */
    private int giftId;
    private int notificationId;
    private String title;
    private String amount;
    private String imagePath;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
