/*
 * Shows a booking's location on a Google map inside an appointment details screen. Calling refresh
 * makes the map layout visible and requests the map asynchronously, and onMapReady then keeps the
 * controller, configures it and places the booking marker. The controller field is set only in
 * onMapReady, so showBookingLocation must run after it.
 */
package com.dorbetor.mobile.ui.booking;

import com.dorbetor.mobile.R;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;


import merchant.service.AppointmentDetailsActivity;
import merchant.service.Refreshable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ActAppointmentDetails extends AppointmentDetailsActivity implements OnMapReadyCallback, Refreshable {

    /**
     * Null until onMapReady delivers the map.
     */
    GoogleMap mapController;

    private void showBookingLocation() {

        // Coordinates are stored as strings, so non-numeric text makes parseDouble throw
        // NumberFormatException.
        LatLng latLng = new LatLng(Double.parseDouble(booking.getLatitude()), Double.parseDouble(booking.getLongitude()));

        final Marker marker = mapController.addMarker(new MarkerOptions().position(latLng).title(booking.getMerchantName()));
        // Zoom 16 over 2000 ms; the info window opens only when the animation finishes, and a
        // cancelled animation leaves it closed.
        mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f), 2000, new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {
                marker.showInfoWindow();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap mapController) {

        this.mapController = mapController;

        mapController.getUiSettings().setZoomControlsEnabled(true);

        // If neither fine nor coarse location is granted, the method returns here and no marker is
        // placed.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mapController.setMyLocationEnabled(false);

        mapController.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {

                // Returning false keeps the map's default behaviour for the my-location button.
                return false;
            }
        });
        mapController.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
        mapController.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false lets the map apply its default marker-click handling.
                return false;
            }
        });

        showBookingLocation();
    }

    @Override
    public void refresh() {
        // Map readiness arrives later through onMapReady.
        lytMap.setVisibility(View.VISIBLE);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity in the inherited mapNavigator field after the parent's setup has
        // run.
        mapNavigator = this;
    }
}
