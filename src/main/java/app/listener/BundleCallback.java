package app.listener;

import app.crypto.CertificateBundle;

/**
 * The key bundle whose certificate the server registered, or the failure.
 */
public interface BundleCallback {
    void onSuccess(CertificateBundle bundle);

    void onFailed(int responseCode, String message);
}
