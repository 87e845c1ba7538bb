package com.dorbetor.mobile.models.insurance.personal_accident_cover;

import java.io.Serializable;

// Model of the SpinnerDataCountry payload: the fields the screens read and write.
public class SpinnerDataCountry implements Serializable {

    private String countryCode;

    public SpinnerDataCountry() {
    }

    public SpinnerDataCountry(String a0, String a1) {
        this.countryCode = a0;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
