/*
 * Adapts an AppMeasurementSdk to the AnalyticsConnector calls. getInstance builds it once and
 * shares it through a static field. Events and user properties go through AnalyticsInputChecks:
 * they are dropped when a check fails and otherwise forwarded to the wrapped delegate. Listener
 * registration maps the origins "fiam" and "clx" to their listener types and keeps at most one per
 * origin in a concurrent map. For the default app, a data collection change event turns
 * measurement on or off on the same delegate.
 */
package app.analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;

import com.google.firebase.analytics.connector.internal.AnalyticsInputChecks;
import com.google.firebase.analytics.connector.internal.CrashlyticsEventListener;
import com.google.firebase.analytics.connector.internal.InAppMessagingEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.firebase.events.Subscriber;


public class AnalyticsConnectorImpl implements AnalyticsConnector {

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance once
     * another thread has assigned it.
     */
    private static volatile AnalyticsConnector instance;

    final AppMeasurementSdk delegate;
    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
        listeners = new ConcurrentHashMap();
    }

    /**
     * Only the first call that gets past the null checks uses firebaseApp, context and publisher
     * to build the instance; later calls check their arguments and return the existing one.
     */
    public static AnalyticsConnector getInstance(FirebaseApp firebaseApp, Context context, Subscriber publisher) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(publisher);
        Preconditions.checkNotNull(context.getApplicationContext());

        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.isDefaultApp()) {
                        // Runnable::run runs the handler on the publishing thread, and the handler
                        // takes the same class lock, so an event that arrives during construction
                        // waits until instance is assigned below.
                        publisher.subscribe(
                                DataCollectionDefaultChange.class,
                                Runnable::run,
                                event -> {
                                    boolean enabled = event.getPayload().enabled;
                                    synchronized (AnalyticsConnectorImpl.class) {
                                        ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance))
                                                .delegate.setMeasurementEnabled(enabled);
                                    }
                                });
                        // The initial data collection setting reaches the SDK only for the default
                        // app; other apps pass an empty bundle.
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance =
                            new AnalyticsConnectorImpl(AppMeasurementSdk.getInstance(context, null, null, null, bundle));
                }
            }
        }
        return instance;
    }

    @Override
    public void logEvent(String origin,  String name, Bundle bundle) {

        // A null bundle becomes an empty one, so the checks and the delegate always get a non-null
        // bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Validate origin.
        if (!AnalyticsInputChecks.isValidOrigin(origin)) {
            return;
        }
        // Validate name.
        if (!AnalyticsInputChecks.isValidEvent(name, bundle)) {
            return;
        }
        // Validate parameters.
        if (!AnalyticsInputChecks.isAllowedOriginForEvent(origin, name, bundle)) {
            return;
        }
        // For origin "clx" with event "_ae", "_r" is set to 1 in the bundle passed in, so a
        // caller's bundle is changed too.
        if ("clx".equals(origin) && "_ae".equals(name)) {
            bundle.putLong("_r", 1L);
        }
        delegate.logEvent(origin, name, bundle);
    }

    @Override
    public ListenerRegistration registerListener(String origin, EventCallback callback) {
        Preconditions.checkNotNull(callback);

        // Validate origin.
        if (!AnalyticsInputChecks.isValidOrigin(origin)) {
            return null;
        }
        // Only one listener per origin is allowed.
        if (hasListener(origin)) {
            return null;
        }
        Object listener = null;
        AppMeasurementSdk delegate = this.delegate;

        // Only "fiam" and "clx" get a listener; any other valid origin returns null and nothing is
        // stored.
        if ("fiam".equals(origin)) {
            listener = new InAppMessagingEventListener(delegate, callback);
        } else if ("clx".equals(origin)) {
            listener = new CrashlyticsEventListener(delegate, callback);
        }

        if (listener == null) {
            return null;
        }

        listeners.put(origin, listener);
        return new ListenerRegistration() {
        };
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        // Validate origin.
        if (!AnalyticsInputChecks.isValidOrigin(origin)) {
            return;
        }
        // Validate user property.
        if (!AnalyticsInputChecks.isValidUserProperty(origin, name)) {
            return;
        }
        delegate.setUserProperty(origin, name, value);
    }

    private final boolean hasListener(String eventOrigin) {
        // An empty origin never counts as registered. Since ConcurrentHashMap holds no null
        // values, the get check gives the same answer as containsKey.
        return !eventOrigin.isEmpty() && listeners.containsKey(eventOrigin) && listeners.get(eventOrigin) != null;
    }

}
