// Stand-in for Google Analytics for Firebase's com.google.android.gms.measurement.api.AppMeasurementSdk
// (play-services-measurement-sdk-api, not served by the registry here): one instance per process
// that records logged events and user properties in memory and hands each logged event to the
// registered listeners; nothing is sent anywhere.
package com.google.android.gms.measurement.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMeasurementSdk {

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }

    private static AppMeasurementSdk instance;

    private final Bundle defaults;
    private final List<OnEventListener> listeners = new ArrayList<>();
    private final List<String> loggedEvents = new ArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();
    private boolean measurementEnabled;

    private AppMeasurementSdk(Bundle defaults) {
        this.defaults = defaults != null ? defaults : new Bundle();
        this.measurementEnabled = this.defaults.getBoolean("dataCollectionDefaultEnabled", true);
    }

    /**
     * Context, origin and app id are ignored, and later calls return the first instance whatever
     * they pass; the real SDK needs the context to reach its measurement service.
     */
    public static synchronized AppMeasurementSdk getInstance(Context context, String origin, String appIdOrigin,
                                                             String appId, Bundle bundle) {
        if (instance == null) {
            instance = new AppMeasurementSdk(bundle);
        }
        return instance;
    }

    public synchronized void setMeasurementEnabled(boolean enabled) {
        this.measurementEnabled = enabled;
    }

    public synchronized boolean isMeasurementEnabled() {
        return measurementEnabled;
    }

    /** Dropped while measurement is disabled. */
    public void logEvent(String origin, String name, Bundle params) {
        final List<OnEventListener> current;
        synchronized (this) {
            if (!measurementEnabled) {
                return;
            }
            loggedEvents.add(origin + ":" + name);
            current = new ArrayList<>(listeners);
        }
        final long now = System.currentTimeMillis();
        for (OnEventListener listener : current) {
            listener.onEvent(origin, name, params, now);
        }
    }

    public synchronized void setUserProperty(String origin, String name, Object value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public synchronized Map<String, Object> getUserProperties() {
        return new HashMap<>(userProperties);
    }

    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public synchronized void registerOnMeasurementEventListener(OnEventListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterOnMeasurementEventListener(OnEventListener listener) {
        listeners.remove(listener);
    }
}
