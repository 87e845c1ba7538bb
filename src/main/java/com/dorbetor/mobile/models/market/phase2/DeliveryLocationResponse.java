/*
 * Holds one saved delivery location: the same address, nickname, coordinates and default flag as
 * DeliveryLocationRequest, plus an int id. It does not extend that request class, so the two are
 * filled separately and a field added to one is not present in the other.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the DeliveryLocationResponse payload: the fields the screens read and write.
public class DeliveryLocationResponse implements Serializable {

    private String address;
    private String longitude;
    private String latitude;
    private String nickname;
    /**
     * An int that reads 0 until set; CartDelLocRequest carries its location id with the same int
     * type.
     */
    private int id;
    private String isDefault;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
