package com.dorbetor.mobile.models.insurance.personal_accident_cover;

import java.io.Serializable;

// One entry of the insu_cities list ("postcode--town"): the town shown and its post code.
public class SpinnerDataCity implements Serializable {

    private int postCode;
    private String town;

    public SpinnerDataCity() {
    }

    public SpinnerDataCity(int postCode, String town) {
        this.postCode = postCode;
        this.town = town;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public int getPostCode() {
        return postCode;
    }

    public void setPostCode(int postCode) {
        this.postCode = postCode;
    }
}
