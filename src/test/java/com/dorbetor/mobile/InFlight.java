package com.dorbetor.mobile;

import com.android.volley.RequestQueue;
import com.dorbetor.mobile.v2.IPayApplication;

import org.robolectric.RuntimeEnvironment;

import app.network.ApiClient2;

/**
 * The backend requests a test's screens still have in flight when it ends: their replies would
 * otherwise reach the main looper during the NEXT test (of this class or another), run against
 * this test's screens and can crash or show a dialog there.
 */
public final class InFlight {

    private InFlight() {
    }

    /** Drops every reply the app is still waiting for (call from @After). */
    public static void cancelAll() throws ReflectiveOperationException {
        if (!(RuntimeEnvironment.getApplication() instanceof IPayApplication)) {
            return;
        }
        java.lang.reflect.Field client = IPayApplication.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        Object api = client.get(RuntimeEnvironment.getApplication());
        if (api != null) { // none made: nothing was sent
            java.lang.reflect.Field queue = ApiClient2.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(api)).cancelAll(request -> true);
        }
    }
}
