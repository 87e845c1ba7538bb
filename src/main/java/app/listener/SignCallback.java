package app.listener;

/**
 * Outcome of signing a message with the device's trusted identity: the signature and the
 * verification state, or the failure.
 */
public interface SignCallback {
    void onSuccess(String signature, String passedValue);

    void onFailed(int code, String message);
}
