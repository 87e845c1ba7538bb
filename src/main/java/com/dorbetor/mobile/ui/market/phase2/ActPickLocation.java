/*
 * Shows a Google map on which the user picks a point, keeping the pick in latitude, longitude and
 * locationPicked inherited from TransferFormListener. onCreate registers this activity as
 * pickerListener and requests the map asynchronously. onMapReady stores the map, enables zoom
 * controls and, when location permission is granted, the my-location layer. A tap on the map
 * stores the point and calls refreshLocation, and updateMarker redraws a single marker from the
 * stored strings, moving the camera only for the current location.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorbetor.mobile.R;

import app.orders.LocationMapCallback;

public class ActPickLocation extends TransferFormListener implements OnMapReadyCallback, LocationMapCallback {
    /**
     * Null until onMapReady runs, so updateMarker and onMapError expect to be called after it.
     */
    private GoogleMap map;

    @Override
    public void updateMarker() {
        String markerTitle = locationPicked? getString(R.string.selected_location):
                getString(R.string.current_location);
        // Clearing first keeps at most one marker on the map.
        map.clear();
        // latitude and longitude are held as strings and must parse as doubles here.
        LatLng location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        final Marker marker = map.addMarker(new MarkerOptions().position(location).title(markerTitle));
        if(!locationPicked) {
            // For the current location, the camera zooms to level 16 over 500 ms and the info
            // window opens when the animation finishes; a cancelled animation leaves it closed. A
            // picked point leaves the camera where the user tapped.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 16);
            map.animateCamera(cameraUpdate, 500, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    marker.showInfoWindow();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            marker.showInfoWindow();
        }
    }

    @Override
    public void onMapError() {
        // Enables the my-location layer when at least one of the two location permissions is
        // granted.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED)
            map.setMyLocationEnabled(true);
    }

    @Override
    public void onMapReady(GoogleMap mapController) {
        map = mapController;
        map.getUiSettings().setZoomControlsEnabled(true);
        // Both permissions must be granted before the layer is enabled here. onMapError
        // enables it with either permission.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED)
            map.setMyLocationEnabled(true);
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning false keeps the map's default behaviour of moving the camera to the
                // user's location.
                return false;
            }
        });
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tap only stores the new point; refreshLocation in the superclass decides
                // what happens next.
                locationPicked = true;
                latitude = String.valueOf(latLng.latitude);
                longitude = String.valueOf(latLng.longitude);
                refreshLocation();
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false keeps the default behaviour of centring on the marker and
                // opening its info window.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerListener = this;
        initMap();
    }

    public void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync calls onMapReady on this activity once the map is available.
        mapFragment.getMapAsync(this);
    }
}
