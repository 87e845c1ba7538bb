/*
 * Callback with one no-argument method, for signalling a single action.
 */
package app.fundtransfer.ui;

public interface SimpleCallback {
    void onAction();
}
