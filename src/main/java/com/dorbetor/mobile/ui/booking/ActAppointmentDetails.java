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

import y9.b_2;
import y9.e_2;

public class ActAppointmentDetails extends AppointmentDetailsActivity implements e_2, Refreshable {

    y9.c_2 mapController;

    private void showBookingLocation() {

        // Both coordinates come from the booking as strings; Double.parseDouble throws on null and
        // NumberFormatException on text that is not a number, so an unparsable booking location
        // aborts the whole map setup.
        LatLng latLng = new LatLng(Double.parseDouble(booking.getLatitude()), Double.parseDouble(booking.getLongitude()));

        final aa.c_2 marker = mapController.a(new aa.d_2().G1(latLng).H1(booking.getMerchantName()));
        // The marker is added before the 2000 ms camera move, and its c() call runs only once the
        // move finishes.
        mapController.c(b_2.b(latLng, 16f), 2000, new y9.c_2.a_2() {
            @Override
            public void a() {

            }

            @Override
            public void onFinish() {
                marker.c();
            }
        });
    }

    @Override
    public void g0(y9.c_2 mapController) {

        this.mapController = mapController;

        mapController.e().a();

        // Either fine or coarse location permission is enough; with neither, setup stops here, so
        // listeners are never attached and no booking marker is shown.
        if (androidx.core.content.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mapController.g(false);

        mapController.j(new y9.c_2.d_2() {
            @Override
            public boolean a() {

                return false;
            }
        });
        mapController.h(new y9.c_2.b_2() {
            @Override
            public void a(LatLng latLng) {

            }
        });
        mapController.i(new y9.c_2.c_3() {
            @Override
            public boolean a(aa.c_2 marker) {
                return false;
            }
        });

        showBookingLocation();
    }

    @Override
    public void refresh() {
        // Map readiness arrives later through g0.
        mapLayout.setVisibility(View.VISIBLE);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapNavigator is set before refresh() can run.
        mapNavigator = this;
    }
}
