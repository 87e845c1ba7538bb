/*
 * Carries one nominee's title, name, nic, share ratio and an address split over three lines, each
 * as a String with a plain getter and setter. It implements Serializable only, unlike the
 * Parcelable Nomini, which keeps a single address field.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the Nominee payload: the fields the screens read and write.
public class Nominee implements Serializable {

    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String title;
    private String name;
    private String nic;
    /**
     * The ratio is kept as text, and nothing here parses it, range-checks it or compares it with
     * other nominees' ratios.
     */
    private String ratio;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
