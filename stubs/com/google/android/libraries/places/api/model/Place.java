// Stand-in for the Places SDK place (not served): the fields the delivery screens read.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Place {
    /**
     * Field lists only these five values; the SDK's enum has many more.
     */
    public enum Field { ID, NAME, ADDRESS, ADDRESS_COMPONENTS, LAT_LNG }

    private final LatLng latLng;
    private final String address;
    private final List<String> attributions;

    public Place(LatLng latLng, String address, List<String> attributions) {
        this.latLng = latLng;
        this.address = address;
        this.attributions = attributions;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getAddress() {
        return address;
    }

    public List<String> getAttributions() {
        return attributions;
    }
}
