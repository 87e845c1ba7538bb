package app.ui.alert;

/**
 * Represents the various states of the user's session activity.
 */
public enum SessionState {

    /**
     * The session is active.
     */
    Active,

    /**
     * The user is inactive.
     */
    Inactive,

    /**
     * The session has run out.
     */
    SessionOut,

    /**
     * The session is active while the app is in the background.
     */
    Active_BG
}
