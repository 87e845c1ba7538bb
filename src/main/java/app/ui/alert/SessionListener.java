package app.ui.alert;

/**
 * Listener for session state changes.
 */
public interface SessionListener {

    /**
     * Called when the user is considered inactive.
     */
    void onInactive();

    /**
     * Called when the session has run out.
     */
    void onSessionOut();
}
