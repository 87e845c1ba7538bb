package fingerprint;

/**
 * Receives the outcome of a FingerprintDialog: succeeded when a enrolled finger matched, cancelled
 * when the user closed the dialog instead.
 */
public interface FingerprintCallback {
    void onFingerprintResult(boolean succeeded, boolean cancelled);
}
