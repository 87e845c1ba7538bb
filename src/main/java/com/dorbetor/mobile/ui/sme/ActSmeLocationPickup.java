package com.dorbetor.mobile.ui.sme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccRequest;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.ui.alert.MessageType;

/**
 * Business upgrade step for a business with a physical location: the user taps the map where the
 * business is, and the point goes into the "businessAcc" request (latitude, longitude) before the
 * acquiring method step. "isManage" is passed on unchanged.
 */
public class ActSmeLocationPickup extends ActCommon implements OnMapReadyCallback {

    private BusinessAccRequest businessAccRequest;
    private boolean isManage;
    private GoogleMap map;
    private Marker marker;
    private LatLng pickedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sme_location_pickup);

        businessAccRequest = (BusinessAccRequest) getIntent().getSerializableExtra("businessAcc");
        isManage = getIntent().getBooleanExtra("isManage", false);

        findViewById(R.id.btnConfirmLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLocation();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setPickedLocation(latLng);
            }
        });
    }

    /** Moves the marker to the tapped point and remembers it. */
    void setPickedLocation(LatLng latLng) {
        pickedLocation = latLng;
        if (map == null) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(latLng));
        } else {
            marker.setPosition(latLng);
        }
    }

    /** Stores the picked point in the request and opens the acquiring method step. */
    void confirmLocation() {
        if (pickedLocation == null) {
            showMessage(getString(R.string.error), getString(R.string.sme_location_required), MessageType.ERROR, getString(R.string.close));
            return;
        }
        businessAccRequest.setLatitude(String.valueOf(pickedLocation.latitude));
        businessAccRequest.setLongitude(String.valueOf(pickedLocation.longitude));
        Intent i = new Intent(ActSmeLocationPickup.this, ActAcquiringMethod.class);
        i.putExtra("businessAcc", businessAccRequest);
        i.putExtra("isManage", isManage);
        startActivity(i);
    }
}
