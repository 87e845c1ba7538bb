package util;

import android.util.Log;

/**
 * Logs the liveness steps the user went through, numbered in order within one detection run
 * (sequence is reset when a run starts).
 */
public final class ActionLogger {

    public static int sequence = 0;

    private ActionLogger() {
    }

    public static void log(int action) {
        sequence++;
        Log.d("ActionLogger", sequence + ": action " + action);
    }
}
