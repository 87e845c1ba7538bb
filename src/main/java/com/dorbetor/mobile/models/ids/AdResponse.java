/*
 * Holds one advertisement's id, title, notification text, creation date and image list, with a
 * getter and setter per field and no other logic. Because it is Serializable, writing the whole
 * object also needs the list and each of its elements to be serializable.
 */
package com.dorbetor.mobile.models.ids;

import java.io.Serializable;
import java.util.List;

/**
 * An advertisement (deal) as the server lists it, with its images.
 */
public class AdResponse implements Serializable {
    private int id;
    private String advertisementTitle;
    private String notificationText;
    private String createdDate;
    private List<AdResponseImage> images;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }

    public void setAdvertisementTitle(String advertisementTitle) {
        this.advertisementTitle = advertisementTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object; it
     * is null until setImages is called.
     */
    public List<AdResponseImage> getImages() {
        return images;
    }

    public void setImages(List<AdResponseImage> images) {
        this.images = images;
    }
}
