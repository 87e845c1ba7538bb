/*
 * Holds one occupation entry as an int code plus field and description strings, filled through the
 * three-argument constructor or the setters.
 */
package com.dorbetor.mobile.models.insurance.personal_accident_cover;

import java.io.Serializable;

// One entry of the insu_occupations list ("code--field--description"): the code sent for the
// occupation, its field and the description shown.
public class SpinnerDataOccupation implements Serializable {

    private int mobAppCode;
    private String field;
    private String description;

    /**
     * This explicit no-argument constructor is needed because the three-argument one removes
     * Java's default; it leaves the code at 0 and both strings null.
     */
    public SpinnerDataOccupation() {
    }

    /**
     * The argument order is code, field, description; field and description are both String, so
     * swapping them still compiles.
     */
    public SpinnerDataOccupation(int mobAppCode, String field, String description) {
        this.mobAppCode = mobAppCode;
        this.field = field;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMobAppCode() {
        return mobAppCode;
    }

    public void setMobAppCode(int mobAppCode) {
        this.mobAppCode = mobAppCode;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
