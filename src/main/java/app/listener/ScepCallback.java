package app.listener;

import app.crypto.CertificateBundle;
import app.crypto.CsrResponse;

/**
 * The signed certificate request for the given key bundle, or the failure.
 */
public interface ScepCallback {
    void onSuccess(CsrResponse csrResponse, CertificateBundle bundle);

    void onFailed(int responseCode, String message);
}
