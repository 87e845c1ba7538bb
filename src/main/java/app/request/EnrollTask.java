/*
 * Puts the challenge and the certificate data into one JSON body and POSTs it to /enroll through
 * ServerTask. On success, the callback receives the parsed response together with the bundle from
 * the same CertResult, so the signed request stays paired with its keys.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.CertResult;
import app.crypto.CsrResponse;
import app.listener.ScepCallback;

/**
 * Sends a new certificate request, authorised by the registration challenge, to be signed.
 */
public class EnrollTask extends ServerTask {

    public void execute(String challenge, final CertResult certResult, final ScepCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("challenge", challenge);
            request.put("csr", certResult.getCertificateData());
        } catch (JSONException e) {
            // A JSON error here is reported at once on the caller's thread with code 400, and no
            // request is sent.
            callback.onFailed(400, e.getMessage());
            return;
        }
        send("/enroll", request, "POST", new Result() {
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
