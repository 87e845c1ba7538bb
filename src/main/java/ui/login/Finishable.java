package ui.login;

/**
 * Callback that continues the flow after login
 */

public interface Finishable {
    /**
     * Called to carry on with the flow that was waiting on login.
     */
    void proceed();
}
