/*
 * Pairs a country code with its display name, both strings, set through either constructor or the
 * setters with no validation.
 */
package com.dorbetor.mobile.models.insurance.personal_accident_cover;

import java.io.Serializable;

// One entry of the insu_countries list ("code--name"): the country code and the name shown.
public class SpinnerDataCountry implements Serializable {

    private String countryCode;
    private String countryName;

    /**
     * Needed because the two-argument constructor removes the implicit default one; it leaves both
     * fields null.
     */
    public SpinnerDataCountry() {
    }

    public SpinnerDataCountry(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
