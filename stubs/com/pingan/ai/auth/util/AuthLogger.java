/*
 * Stand-in for part of the face SDK (com.pingan, not served by any registry): only the members
 * the app calls.  Logs licence steps under the tag "PaAuth".
 */
package com.pingan.ai.auth.util;

import android.util.Log;

public final class AuthLogger {

    private static final String TAG = "PaAuth";

    private AuthLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
