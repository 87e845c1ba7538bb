package com.dorbetor.mobile.models.bank.oyes;

import java.util.ArrayList;

/**
 * The countries an Oyes account can be opened from.
 */
public class OyesCountryResponse {
    private ArrayList<String> countries;

    public ArrayList<String> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<String> countries) {
        this.countries = countries;
    }
}
