package com.dorbetor.mobile.ui.market.phase2;

import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;

import app.network.RequestCodes;
import app.orders.MarketPlaceActivity;
import app.orders.Refreshable;

import ia.l_2;

import x9.h_2;

public class ActMarketPlace extends MarketPlaceActivity implements Refreshable
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationPrompt =  this;
    }

    /**
     * Asks for high-accuracy location with a 10 000 ms interval and a 1 000 ms fastest interval,
     * then checks the device settings meet it.
     */
    @Override
    public void refresh() {
        LocationRequest locationRequest = LocationRequest.X()
                .A0(100)
                .v0(10 * 1000)
                .r0(1 * 1000);

        x9.g_2.a_2 builder = new x9.g_2.a_2().a(locationRequest);
        // true marks location as required, so settings that cannot meet it return an error.
        builder.c(true);

        x9.f_2.c(this).w(builder.b())
                .c(new ia.f_2<h_2>() {
                    @Override
                    public void onComplete(l_2<h_2> task) {
                        try {
                            h_2 response = task.p(ApiException.class);
                        } catch (ApiException exception) {
                            int statusCode = exception.getStatusCode();
                            switch (statusCode) {
                                // 6: the user can resolve the location settings
                                case 6:
                                    try {
                                        ResolvableApiException resolvableApiException =
                                                (ResolvableApiException)exception;
                                        resolvableApiException
                                                .startResolutionForResult(ActMarketPlace.this,
                                                        RequestCodes.LOCATION_SETTINGS);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }
                });
    }
}
