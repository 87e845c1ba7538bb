package app.analytics.bridge;

import android.os.Bundle;

/**
 * Every call is keyed by an origin string. Invalid input is dropped silently: logEvent and
 * setUserProperty just return, and registerListener returns null.
 */
public interface AnalyticsConnector {

    /**
     * Logs an event for the given origin. Nothing is logged if the origin, the event name or the
     * parameters are not valid.
     */
    void logEvent(String origin, String name, Bundle params);

    /**
     * Registers an {@link EventCallback} for the given origin.
     *
     * Each origin can have only one registered listener.
     *
     * @return a {@link ListenerRegistration}, or null if the origin is not valid, already has a
     * listener or is not supported
     */
    ListenerRegistration registerListener(String origin, EventCallback listener);

    /**
     * Sets a user property to the given value. Nothing is set if the origin or the property name
     * is not valid.
     *
     * @param origin Origin Name for the user property.
     * @param name Name or ID for the user property to set.
     * @param value Value of the user property.
     */
    void setUserProperty(String origin, String name, Object value);

    /**
     * Returned for a registered listener.
     */
    interface ListenerRegistration {
    }

    /**
     * Callback interface to be used with
     * {@link #registerListener(String, EventCallback)} to get events.
     */
    interface EventCallback {

        /**
         * Called with events for the origin this callback was registered under.
         */
        void onEvent(int eventID, Bundle bundle);
    }


}
