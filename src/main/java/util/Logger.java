package util;

import android.util.Log;

/**
 * Log output of the beacon scanning code, under one tag.
 */
public final class Logger {
    private static final String TAG = "EstimoteSDK";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }
}
