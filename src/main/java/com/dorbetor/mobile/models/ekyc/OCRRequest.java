package com.dorbetor.mobile.models.ekyc;

/**
 * Asks the server to read an uploaded identity document of the given type.
 */
public class OCRRequest {

    private String deviceId;
    private String idType;
    private String idImage;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdImage() {
        return idImage;
    }

    public void setIdImage(String idImage) {
        this.idImage = idImage;
    }
}
