/*
 * Writes error and info messages to the Android log under tags with a fixed prefix, while trace
 * writes nothing.
 */
package app.security;

import android.util.Log;

public class SecurityLog {

    private static String tagPrefix(String tag) {
        return "SecurityComp" + 10105310 + ": " + tag;
    }

    public static void trace(String tag, String message) {
    }

    public static void logError(String tag, String message) {
        Log.e(tagPrefix(tag), message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tagPrefix(tag), message);
    }
}
