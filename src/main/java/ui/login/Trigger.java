package ui.login;

/**
 * Starts the login callback chain
 */

public interface Trigger {
    /**
     * Starts the flow that should run once login is complete.
     */
    void trigger();
}
