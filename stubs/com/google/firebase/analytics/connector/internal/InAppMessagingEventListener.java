// Stand-in for the in-app messaging ("fiam") event listener of the analytics connector in
// play-services-measurement-api (obfuscated there, not served by the registry here): passes every
// logged event to the connector's callback as event 1, with the event name under "events".
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.bridge.AnalyticsConnector;

public class InAppMessagingEventListener {
    final AnalyticsConnector.EventCallback callback;

    public InAppMessagingEventListener(AppMeasurementSdk sdk, final AnalyticsConnector.EventCallback callback) {
        this.callback = callback;
        sdk.registerOnMeasurementEventListener(new AppMeasurementSdk.OnEventListener() {
            @Override
            public void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
                if (name == null) {
                    return;
                }
                final Bundle bundle = new Bundle();
                bundle.putString("events", name);
                callback.onEvent(1, bundle);
            }
        });
    }
}
