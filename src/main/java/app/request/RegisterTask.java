/*
 * Posts the certificate id and the encoded certificate to /register. The reply's data is not read.
 * On success, the bundle the caller passed in is handed back unchanged.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.CertificateBundle;
import app.listener.BundleCallback;

/**
 * Registers a signed certificate (encoded) under the id the server gave its request.
 */
public class RegisterTask extends ServerTask {

    public void execute(String certificateId, String encodedCertificate, final CertificateBundle bundle,
                        final BundleCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("certificate_id", certificateId);
            request.put("certificate", encodedCertificate);
        } catch (JSONException e) {
            callback.onFailed(400, e.getMessage());
            return;
        }
        send("/register", request, "POST", new Result() {
            @Override
            public void onData(JSONObject data) {
                // Any "success" status is enough here. ServerTask supplies an empty object when
                // the reply has no "data".
                callback.onSuccess(bundle);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
