/*
 * Shows a merchant's location on a Google map. onCreate puts this Refreshable activity into the
 * inherited mapController field. refresh makes mapContainer visible and asks the map fragment for
 * its map asynchronously. onMapReady keeps the map in mapController3, sets zoom controls and no-op
 * listeners, and calls showMarker. showMarker adds a marker titled with merchantName and animates
 * to it. Unlike ActBookingDetails, no location permission is checked here.
 */
package com.dorbetor.mobile.ui.booking;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dorbetor.mobile.R;

import merchant.service.MerchantServiceActivity;
import merchant.service.Refreshable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class ActMerchantService extends MerchantServiceActivity implements OnMapReadyCallback, Refreshable {

    /**
     * Null until onMapReady; showMarker depends on it being set first.
     */
    private GoogleMap mapController3;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapController = this;
    }

    private void showMarker(){
        // Throws NumberFormatException or NullPointerException if the inherited latitude or
        // longitude strings are not numeric or are null.
        LatLng coordinate = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

        final Marker marker = mapController3.addMarker(new MarkerOptions().position(coordinate).
                title(merchantName));

        // animate map camera to the selected Marker
        mapController3.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 16), 2000, new GoogleMap.CancelableCallback() {

            @Override
            public void onFinish() {
                // Opened only when the camera animation completes; a cancelled animation leaves
                // the window closed.
                marker.showInfoWindow();
            }

            @Override
            public void onCancel() { }
        });
    }

    @Override
    public void onMapReady(GoogleMap mapController) {

        this.mapController3=mapController;

        mapController.getUiSettings().setZoomControlsEnabled(true);

        // The my-location layer is turned off, so no location permission is needed for this call.
        this.mapController3.setMyLocationEnabled(false);

        this.mapController3.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

            @Override
            public boolean onMyLocationButtonClick() {
                return false;
            }
        });
        this.mapController3.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {

            }
        });
        this.mapController3.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        showMarker();
    }

    @Override
    public void refresh() {
        // Each refresh triggers onMapReady again, which adds another marker at the same spot.
        mapContainer.setVisibility(View.VISIBLE);
        SupportMapFragment fragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);

        fragment.getMapAsync(this);
    }

}
