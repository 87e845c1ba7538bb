/*
 * Carries a device id and two images, each given as a name plus a separate type string, through
 * plain accessors with no checks.
 */
package com.dorbetor.mobile.models.ekyc;

/**
 * Asks the server to compare the selfie with the document photo, both given as uploaded object names with their image types.
 */
public class FaceCompareRequest {

    /**
     * Stored as given; nothing here fills it in automatically.
     */
    private String deviceId;
    /**
     * selfieImage and selfieImageType are set separately, and nothing keeps the type in step when
     * the image changes.
     */
    private String selfieImage;
    private String selfieImageType;
    /**
     * Same pairing as the selfie fields, photoImage with photoImageType, each stored as given.
     */
    private String photoImage;
    private String photoImageType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSelfieImage() {
        return selfieImage;
    }

    public void setSelfieImage(String selfieImage) {
        this.selfieImage = selfieImage;
    }

    public String getSelfieImageType() {
        return selfieImageType;
    }

    public void setSelfieImageType(String selfieImageType) {
        this.selfieImageType = selfieImageType;
    }

    public String getPhotoImage() {
        return photoImage;
    }

    public void setPhotoImage(String photoImage) {
        this.photoImage = photoImage;
    }

    public String getPhotoImageType() {
        return photoImageType;
    }

    public void setPhotoImageType(String photoImageType) {
        this.photoImageType = photoImageType;
    }
}
