/*
 * Carries a single yes-or-no result back to its caller.
 */
package app.qr;

public interface BooleanCallback {
    void onResult(boolean status);
}
