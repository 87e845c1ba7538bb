package com.dorbetor.mobile.models.profile;

/**
 * Body that stores a QR code of the user with a title and description.
 */
public class CustomerQRCodeRequest {
    private String qrTitle;
    private String qrDescription;
    private String imagePath;

    public String getQrTitle() {
        return qrTitle;
    }

    public void setQrTitle(String qrTitle) {
        this.qrTitle = qrTitle;
    }

    public String getQrDescription() {
        return qrDescription;
    }

    public void setQrDescription(String qrDescription) {
        this.qrDescription = qrDescription;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
