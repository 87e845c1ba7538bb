/*
 * Shows a merchant's location as a marker on a map. onCreate registers this activity as the base
 * class's map callback and requests the map fragment asynchronously. When the map arrives,
 * onMapReady(GoogleMap) stores it, turns on zoom controls and installs listeners, then calls the
 * no-argument onMapReady. That method places a marker at the merchant's coordinates, titled with
 * the merchant name plus the branch if there is one, zooms there, and opens the info window.
 * onMapError turns on the my-location layer when a location permission has been granted.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import app.orders.LocationMapCallback;
import app.orders.MerchantLocationActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.dorbetor.mobile.R;

public class ActShowMerchantLocation extends MerchantLocationActivity implements OnMapReadyCallback, LocationMapCallback {

    /**
     * This is set only in onMapReady(GoogleMap), so it is null before that callback has run.
     */
    private GoogleMap googleMap;

    @Override
    public void onMapReady() {
        // The coordinates are strings, so a value that does not parse throws NumberFormatException
        // here.
        final LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        final Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng)
                .title(branchName == null ? merchantName : merchantName + " - " + branchName));
        // Zooms to level 16 over 500 ms; the info window opens only if the animation finishes, not
        // if it is cancelled.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f), 500, new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                // Do nothing
            }

            @Override
            public void onFinish() {
                marker.showInfoWindow();
            }
        });
    }

    @Override
    public void onMapError() {
        // Either fine or coarse location permission is enough to enable the my-location layer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is stored first, because onMapReady() below uses this field.
        googleMap = map;
        map.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning false keeps the map's default behaviour of moving the camera to the
                // user's location.
                return false;
            }
        });
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Do nothing
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false keeps the default marker behaviour: centre on the marker and
                // open its info window.
                return false;
            }
        });

        onMapReady();
    }

    /**
     * getMapAsync delivers the map to onMapReady(GoogleMap) on the main thread.
     */
    public void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(ActShowMerchantLocation.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mapCallback = this;

        initMap();
    }
}
