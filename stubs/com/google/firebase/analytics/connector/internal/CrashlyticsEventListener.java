// Stand-in for the Crashlytics ("clx") event listener of the analytics connector in
// play-services-measurement-api (obfuscated there, not served by the registry here): passes every
// logged event except Crashlytics' own to the connector's callback as event 2, with the event name
// and its parameters.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.bridge.AnalyticsConnector;

public class CrashlyticsEventListener {
    final AnalyticsConnector.EventCallback callback;

    public CrashlyticsEventListener(AppMeasurementSdk sdk, final AnalyticsConnector.EventCallback callback) {
        this.callback = callback;
        sdk.registerOnMeasurementEventListener(new AppMeasurementSdk.OnEventListener() {
            @Override
            public void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
                if (name == null || "clx".equals(origin)) {
                    return;
                }
                final Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putLong("timestampInMillis", timestampInMillis);
                bundle.putBundle("params", params);
                callback.onEvent(2, bundle);
            }
        });
    }
}
