/*
 * Shows one branch location on a Google Map. onCreate finds the map fragment and requests the map
 * asynchronously, and onMapReady stores it, turns on zoom controls and draws the marker. The
 * latitude, longitude and merchantName used for the marker come from BranchLocationActivity. The
 * map field is set only in onMapReady, so showBranchLocation can only run after that callback.
 */
package com.dorbetor.mobile.ui.merchant.profile;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dorbetor.mobile.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import app.merchant.profile.BranchLocationActivity;

public class ActMerchantBranchLocation extends BranchLocationActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady delivers the controller.
     */
    private GoogleMap map;

    private void showBranchLocation() {
        // Clearing first ensures a repeated call leaves exactly one marker.
        map.clear();

        final LatLng sydney = new LatLng(latitude, longitude);
        final Marker marker = map.addMarker(new MarkerOptions().position(sydney).title(merchantName));

        // Zooms to level 15 over 500 ms; the marker's showInfoWindow() call only runs once the animation
        // finishes, not if it is cancelled.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                sydney,
                15
        ), 500, new GoogleMap.CancelableCallback() {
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
    public void onMapReady(GoogleMap controller) {
        map = controller;

        controller.getUiSettings().setZoomControlsEnabled(true);

        showBranchLocation();
    }

    public void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is delivered later to this activity's onMapReady; R.id.map must resolve to a
        // SupportMapFragment in the current layout, or the cast or this call fails.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which must already have made the R.id.map fragment findable.
        initMap();
    }
}
