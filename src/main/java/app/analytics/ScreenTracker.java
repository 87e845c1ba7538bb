package app.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Records which screen the user is on: each tracked screen is logged once per visit with its
 * class name, and the last one is kept.
 */
public class ScreenTracker {

    private static final String TAG = "ScreenTracker";
    private String currentScreen;

    public void track(Activity activity) {
        String screen = activity.getClass().getSimpleName();
        if (!screen.equals(currentScreen)) {
            currentScreen = screen;
            Log.i(TAG, "screen_view " + screen);
        }
    }

    public String getCurrentScreen() {
        return currentScreen;
    }
}
