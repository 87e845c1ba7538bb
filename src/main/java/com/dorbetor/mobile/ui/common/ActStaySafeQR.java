/*
 * Follows the device location while this screen is alive. When the location permission result for
 * request code 10 is granted, requestLocation either opens location settings because GPS is off,
 * or registers one listener for both GPS and network updates. That listener maintains
 * lastLocation, which is seeded from the last known GPS fix, and onDestroy unregisters it. The
 * action bar's left icon and the back key both just finish the screen.
 */
package com.dorbetor.mobile.ui.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;

public class ActStaySafeQR extends ActCommon {

    private TextView statusView;

    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Starts true and is cleared by the first location callback; nothing sets it back, even when
     * requestLocation runs again.
     */
    boolean isFirstFix = true;
    /**
     * May be null: getLastKnownLocation returns null when no GPS fix is cached, and a disabled
     * provider clears it.
     */
    public Location lastLocation = null;

    public boolean actionBarClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft: {
                onBackPressed();
            }
            break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar(getResources().getString(R.string.stay_safe_qr), R.drawable.back, true, 0, false);
        setContentView(R.layout.act_safety_first_qr);
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        statusView = (TextView) findViewById(R.id.tvMessage);
    }

    public void requestLocation() {
        try {
            // With GPS off, this branch only opens the system location settings and registers no
            // listener.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            } else {
                // Removing the previous listener first keeps repeated calls from leaving more than
                // one listener registered.
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Only the first callback fix replaces the last known one, so later
                        // updates never change lastLocation. A disabled provider sets it to null,
                        // and the next update from any provider refills it.
                        if (isFirstFix || lastLocation == null)
                            lastLocation = location;
                        isFirstFix = false;
                    }

                    @Override
                    public void onProviderDisabled(String s) {
                        lastLocation = null;
                    }

                    @Override
                    public void onProviderEnabled(String s) {
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                    }
                };
                if (locationManager != null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // Both providers feed the same listener at most every 500 ms with no minimum
                // distance, so fixes from either one reach onLocationChanged.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0F, locationListener);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public final int locationPermissionRequestCode = 10;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case locationPermissionRequestCode:
                // An empty grantResults array, which the platform delivers when the request is
                // cancelled, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusView.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
    }

    @Override
    protected void onDestroy() {
        // Without this the location manager would keep calling the listener after the screen is
        // gone.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
