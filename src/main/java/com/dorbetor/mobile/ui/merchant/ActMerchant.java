/*
 * Connects a Google API client for the location API as soon as the activity is created, and shows
 * progress while it connects. When the connection is ready it calls the inherited
 * requestLocationPermission. When the connection is suspended or fails it calls loadMerchants
 * without any location step. checkLocationSettings asks the settings API whether a high-accuracy
 * location request can be met, then starts updates, offers the settings dialog, shows a toast or
 * just loads merchants. The activity puts itself in the inherited locationTask field, which is how
 * checkLocationSettings is supplied.
 */
package com.dorbetor.mobile.ui.merchant;

import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.common.ConnectionResult;
import listeners.LocationSettingsHandler;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

public class ActMerchant extends NearbyMerchantsActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationSettingsHandler {
    /**
     * Built and connected in onCreate, released in onDestroy, and passed to SettingsApi by
     * checkLocationSettings.
     */
    GoogleApiClient apiClient;
    private FusedLocationProviderClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this activity, as the LocationSettingsHandler, to the inherited locationTask
        // field.
        locationTask = this;
        locationClient = LocationServices
                .getFusedLocationProviderClient(this);
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect() is asynchronous; the outcome arrives later through onConnected or
        // onConnectionFailed, the callbacks registered on the builder above.
        apiClient.connect();
        showProgress(true);
    }

    @Override
    protected void onDestroy() {
        if (apiClient != null) {
            // Unregistering before disconnect keeps late callbacks from reaching an activity that
            // is being destroyed.
            apiClient.unregisterConnectionCallbacks(this);
            apiClient.unregisterConnectionFailedListener(this);
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        System.out.println(logTag + " : onConnected");
        requestLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        System.out.println(logTag + " : onConnectionSuspended");
        // Without a usable connection the location steps are skipped and merchants are loaded
        // directly.
        loadMerchants();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        System.out.println(logTag + " : onConnectionFailed");
        loadMerchants();
    }

    @Override
    public void checkLocationSettings() {
        // Interval 30000 ms is 30 s between updates; the fastest accepted rate is one every 5000
        // ms, or 5 s.
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30000L)
                .setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // Asks Play services to always show the settings dialog when the settings can be resolved.
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        result.getLocationSettingsStates();
                        switch (status.getStatusCode()) {
                            case 0:
                                startLocationUpdates();
                                break;
                            // Merchants load first, so the list does not wait on the user; the
                            // dialog's outcome comes back with gpsRequestCode as its request code.
                            case 6:
                                loadMerchants();
                                try {
                                    status.startResolutionForResult(ActMerchant.this, gpsRequestCode);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                            // The toast text is the name of the status constant, not a string
                            // resource.
                            case 8502:
                                loadMerchants();
                                Toast.makeText(ActMerchant.this,
                                        "SETTINGS_CHANGE_UNAVAILABLE",
                                        Toast.LENGTH_LONG).show();
                                break;
                            // Any other status code only loads merchants.
                            default:
                                loadMerchants();
                                break;
                        }
                    }
                });
    }
}
