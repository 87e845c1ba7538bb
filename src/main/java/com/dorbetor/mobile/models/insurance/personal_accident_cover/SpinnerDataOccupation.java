package com.dorbetor.mobile.models.insurance.personal_accident_cover;

import java.io.Serializable;

// Model of the SpinnerDataOccupation payload: the fields the screens read and write.
public class SpinnerDataOccupation implements Serializable {

    private String description;
    private String mobAppCode;

    public SpinnerDataOccupation() {
    }

    public SpinnerDataOccupation(int a0, String a1, String a2) {
        this.mobAppCode = a1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobAppCode() {
        return mobAppCode;
    }

    public void setMobAppCode(String mobAppCode) {
        this.mobAppCode = mobAppCode;
    }
}
