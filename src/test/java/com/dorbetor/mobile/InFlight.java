package com.dorbetor.mobile;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.dorbetor.mobile.v2.IPayApplication;

import app.network.ApiClient2;

/**
 * The backend requests an earlier test's screens still have in flight: their replies would
 * otherwise reach the main looper during a LATER test (of this class or another), run against
 * the old screens and can crash or show a dialog there.
 */
public final class InFlight {

    private InFlight() {
    }

    /** Drops every reply the given (earlier) application is still waiting for. */
    static void cancelAll(Application app) throws ReflectiveOperationException {
        if (!(app instanceof IPayApplication)) {
            return;
        }
        java.lang.reflect.Field client = IPayApplication.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        Object api = client.get(app);
        if (api != null) { // none made: nothing was sent
            java.lang.reflect.Field queue = ApiClient2.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(api)).cancelAll(request -> true);
        }
    }
}
