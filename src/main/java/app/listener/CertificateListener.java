package app.listener;

/**
 * Outcome of registering a trusted identity on this device.
 */
public interface CertificateListener {
    void onSuccess();

    void onFailed(int code, String message);
}
