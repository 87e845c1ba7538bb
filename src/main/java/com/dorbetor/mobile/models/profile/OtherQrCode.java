package com.dorbetor.mobile.models.profile;

/**
 * A QR code the user stored, with its title, description and image.
 */
public class OtherQrCode {
    private int id;
    private String qrTitle;
    private String qrDescription;
    private String imagePath;

    public int getId() {
        return id;
    }

    public String getQrTitle() {
        return qrTitle;
    }

    public String getQrDescription() {
        return qrDescription;
    }

    public String getImagePath() {
        return imagePath;
    }
}
