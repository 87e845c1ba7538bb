package com.dorbetor.mobile.models.ids;

import java.io.Serializable;

/**
 * One image of an advertisement: its URL.
 */
public class AdResponseImage implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
