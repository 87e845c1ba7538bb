package com.dorbetor.mobile.models.insurance.personal_accident_cover;

import java.io.Serializable;

// Model of the SpinnerDataCity payload: the fields the screens read and write.
public class SpinnerDataCity implements Serializable {

    private String town;
    private String postCode;

    public SpinnerDataCity() {
    }

    public SpinnerDataCity(String a0, String a1) {
        this.town = a0;
        this.postCode = a1;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
