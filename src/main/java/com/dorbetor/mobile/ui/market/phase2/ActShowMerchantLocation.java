package com.dorbetor.mobile.ui.market.phase2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import app.orders.LocationMapCallback;
import app.orders.MerchantLocationActivity;
import y9.b_2;
import y9.e_2;

import com.dorbetor.mobile.R;

/**
 * Shows the merchant's position on a map, labelled with the merchant and branch names.
 */
public class ActShowMerchantLocation extends MerchantLocationActivity implements e_2, LocationMapCallback {

    /**
     * This is set only in g0, so it is null before that callback has run.
     */
    private y9.c_2 googleMap;

    @Override
    public void showMerchantLocation() {
        // The latitude and longitude strings must parse as numbers. Null or non-numeric text
        // throws here.
        final LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        final aa.c_2 marker = googleMap.a(new aa.d_2().G1(latLng)
                .H1(branchName == null ? merchantName : merchantName + " - " + branchName));
        googleMap.c(b_2.b(latLng, 16f), 500, new y9.c_2.a_2() {
            @Override
            public void a() {
                // Do nothing
            }

            @Override
            public void onFinish() {
                marker.c();
            }
        });
    }

    @Override
    public void onMapError() {
        // This runs only if either fine or coarse location permission has already been granted.
        // Otherwise nothing is done.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            googleMap.g(true);
        }
    }

    @Override
    public void g0(y9.c_2 map) {
        // The map is stored first, because showMerchantLocation below uses this field.
        googleMap = map;
        map.e().a();
        googleMap.j(new y9.c_2.d_2() {
            @Override
            public boolean a() {
                return false;
            }
        });
        googleMap.h(new y9.c_2.b_2() {
            @Override
            public void a(LatLng latLng) {
                // Do nothing
            }
        });
        googleMap.i(new y9.c_2.c_3() {
            @Override
            public boolean a(aa.c_2 marker) {
                return false;
            }
        });

        showMerchantLocation();
    }

    public void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.j(ActShowMerchantLocation.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must be set before initMap so that callbacks reach this activity.
        this.mapCallback = this;

        initMap();
    }
}
