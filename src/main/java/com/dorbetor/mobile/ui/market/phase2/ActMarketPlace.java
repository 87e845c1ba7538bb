/*
 * Marketplace screen that asks the user to turn on device location when needed. onCreate registers
 * this activity as the inherited locationPrompt. refresh() checks the device location settings
 * against a high-accuracy request. When the failure can be resolved by the user, it launches the
 * system resolution flow, whose result returns under RequestCodes.LOCATION_SETTINGS. A satisfied
 * check and any other failure code produce no action here.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;

import app.network.RequestCodes;
import app.orders.MarketPlaceActivity;
import app.orders.Refreshable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

public class ActMarketPlace extends MarketPlaceActivity implements Refreshable
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so the base activity sees the prompt only from this point
        // on.
        locationPrompt =  this;
    }

    @Override
    public void refresh() {
        // The request only describes the accuracy needed for the settings check. Intervals are in
        // milliseconds: 10 * 1000 gives 10000 and 1 * 1000 gives 1000.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks for the location-settings prompt to always be shown when settings are not met.
        builder.setAlwaysShow(true);

        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            // getResult throws ApiException when the settings are not satisfied.
                            // On success the response is not used.
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                        } catch (ApiException exception) {
                            int statusCode = exception.getStatusCode();
                            switch (statusCode) {
                                // 6: the user can resolve the location settings
                                case 6:
                                    try {
                                        ResolvableApiException resolvableApiException =
                                                (ResolvableApiException)exception;
                                        // The resolution dialog reports back to this activity's
                                        // onActivityResult under RequestCodes.LOCATION_SETTINGS.
                                        resolvableApiException
                                                .startResolutionForResult(ActMarketPlace.this,
                                                        RequestCodes.LOCATION_SETTINGS);
                                    } catch (IntentSender.SendIntentException e) {
                                        // If the dialog cannot be launched, the failure is only
                                        // printed, and the user gets no prompt.
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }
                });
    }
}
