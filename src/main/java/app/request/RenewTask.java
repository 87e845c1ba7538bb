/*
 * Follows the same flow as enrolment, but keyed by serial and sent with PUT to /renew. On success,
 * the parsed response comes back with the bundle from the same CertResult.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.CertResult;
import app.crypto.CsrResponse;
import app.listener.ScepCallback;

/**
 * Sends a renewal certificate request for the certificate with the given serial (hex) to be signed.
 */
public class RenewTask extends ServerTask {

    public void execute(String serial, final CertResult certResult, final ScepCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("serial", serial);
            request.put("csr", certResult.getCertificateData());
        } catch (JSONException e) {
            // Failures before sending use code 400 on the caller's thread. Network or parsing
            // errors during send arrive later as 500 on the main thread.
            callback.onFailed(400, e.getMessage());
            return;
        }
        send("/renew", request, "PUT", new Result() {
            @Override
            public void onData(JSONObject data) {
                callback.onSuccess(CsrResponse.getInstance().fromJson(data), certResult.getBundle());
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
