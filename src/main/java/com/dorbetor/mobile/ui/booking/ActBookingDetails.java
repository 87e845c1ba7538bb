/*
 * Shows the booking's location on a Google map. onCreate stores this activity, which is
 * Refreshable, in the inherited mapController field. refresh makes mapLayout visible and requests
 * the map fragment's map asynchronously. onMapReady keeps the map in mapController2 and turns on
 * zoom controls, then calls showMarker. When a location permission is granted, it first switches
 * off the my-location layer and sets no-op listeners. showMarker needs mapController2, so it is
 * only reached from onMapReady.
 */
package com.dorbetor.mobile.ui.booking;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dorbetor.mobile.R;

import merchant.service.BookingDetailsActivity;
import merchant.service.Refreshable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class ActBookingDetails extends BookingDetailsActivity implements OnMapReadyCallback, Refreshable {

    /**
     * Null until onMapReady assigns it, so showMarker must not run before the map is ready.
     */
    GoogleMap mapController2;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapController = this;
    }

    private void showMarker(){
        // The inherited latitude and longitude are strings: a non-numeric value throws
        // NumberFormatException and a null one throws NullPointerException before any marker is
        // added.
        LatLng coordinate = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

        final Marker marker = mapController2.addMarker(new MarkerOptions().position(coordinate).
                title(merchantName));

        // animate map camera to the selected Marker
        mapController2.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 16), 2000, new GoogleMap.CancelableCallback() {

            @Override
            public void onFinish() {
                // The info window opens only when the 2000 ms zoom-16 animation finishes; if the
                // animation is cancelled, onCancel does nothing and the window stays closed.
                marker.showInfoWindow();
            }

            @Override
            public void onCancel() { }
        });
    }

    @Override
    public void onMapReady(GoogleMap mapController) {

        this.mapController2=mapController;

        mapController.getUiSettings().setZoomControlsEnabled(true);

        // check permission to use location to set properties for Map
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission the method ends here, so the listeners are never
            // set; the marker is still shown.
            showMarker();
            return;
        }
        // Even with a location permission granted, the my-location layer is turned off.
        this.mapController2.setMyLocationEnabled(false);

        this.mapController2.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

            @Override
            public boolean onMyLocationButtonClick() {
                return false;
            }
        });
        this.mapController2.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {

            }
        });
        this.mapController2.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        showMarker();
    }

    @Override
    public void refresh() {
        mapLayout.setVisibility(View.VISIBLE);
        // The layout must hold a SupportMapFragment with id map; otherwise fragment is null and
        // the next line throws.
        SupportMapFragment fragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);

        // Each call leads to another onMapReady, which runs showMarker again and adds another
        // marker.
        fragment.getMapAsync(this);
    }

}
