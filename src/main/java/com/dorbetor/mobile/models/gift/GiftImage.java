package com.dorbetor.mobile.models.gift;

import java.io.Serializable;

// Model of the GiftImage payload: the fields the screens read and write.
public class GiftImage implements Serializable {

    private String imagePath;
    private String id;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
