package app.analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import bc.e_2;

import com.google.android.gms.internal.measurement.w2_2;
import com.google.firebase.analytics.connector.internal.f_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import y8.r_2;

import zc.d_2;

import ba.a_2;

/**
 * Process-wide singleton obtained through getInstance, so only one delegate is ever built per
 * process.
 */
public class AnalyticsConnectorImpl implements AnalyticsConnector {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AnalyticsConnector instance;

    final a_2 delegate;
    /**
     * Keyed by origin, at most one entry per origin. Concurrent map because registration and
     * lookups may come from different threads.
     */
    final Map listeners;

    AnalyticsConnectorImpl(a_2 delegate) {
        r_2.k(delegate);
        this.delegate = delegate;
        listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(e_2 firebaseApp, Context context, d_2 publisher) {
        r_2.k(firebaseApp);
        r_2.k(context);
        r_2.k(publisher);
        r_2.k(context.getApplicationContext());

        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    // Sized for the single optional entry put below; the bundle stays empty when
                    // that branch is skipped.
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.t()) {
                        publisher.b(
                                bc.b_2.class,
                                Runnable::run,
                                event -> {
                                    boolean enabled = ((bc.b_2) event.a()).a;
                                    // Runs on the publishing thread (Runnable::run). Taking the
                                    // class lock makes a call from another thread wait until
                                    // getInstance has assigned instance.
                                    synchronized (AnalyticsConnectorImpl.class) {
                                        ((AnalyticsConnectorImpl) r_2.k(instance))
                                                .delegate.d(enabled);
                                    }
                                });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.s());
                    }
                    instance =
                            new AnalyticsConnectorImpl(w2_2.s(context, null, null, null, bundle).p());
                }
            }
        }
        return instance;
    }

    @Override
    public void logEvent(String origin,  String name, Bundle bundle) {

        // A null bundle becomes an empty one, so the validators and the delegate never receive
        // null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Validate origin.
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return;
        }
        // Validate name.
        if (!com.google.firebase.analytics.connector.internal.b_2.b(name, bundle)) {
            return;
        }
        // Validate parameters.
        if (!com.google.firebase.analytics.connector.internal.b_2.a(origin, name, bundle)) {
            return;
        }
        // "_ae" events from origin "clx" get "_r" = 1 added. The caller's bundle is changed in
        // place.
        if ("clx".equals(origin) && "_ae".equals(name)) {
            bundle.putLong("_r", 1L);
        }
        delegate.a(origin, name, bundle);
    }

    @Override
    public ListenerRegistration registerListener(String origin, EventCallback callback) {
        r_2.k(callback);

        // Validate origin.
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return null;
        }
        // Only one listener per origin is allowed.
        if (hasListener(origin)) {
            return null;
        }
        Object listener = null;
        a_2 delegate = this.delegate;

        // Only "fiam" and "clx" get a listener. Any other valid origin returns null and stores
        // nothing.
        if ("fiam".equals(origin)) {
            listener = new com.google.firebase.analytics.connector.internal.d_2(delegate, callback);
        } else if ("clx".equals(origin)) {
            listener = new f_2(delegate, callback);
        }

        if (listener == null) {
            return null;
        }

        listeners.put(origin, listener);
        // The returned handle is empty and holds no reference to the stored listener.
        return new ListenerRegistration() {
        };
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        // Validate origin.
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return;
        }
        // Validate user property.
        if (!com.google.firebase.analytics.connector.internal.b_2.e(origin, name)) {
            return;
        }
        delegate.c(origin, name, value);
    }

    private final boolean hasListener(String eventOrigin) {
        // An empty origin never counts as registered, whatever the map holds.
        return !eventOrigin.isEmpty() && listeners.containsKey(eventOrigin) && listeners.get(eventOrigin) != null;
    }

}
