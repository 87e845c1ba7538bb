/*
 * POSTs the serial to /verify and passes on the "status" field found inside the reply's data.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.listener.VerifyCallback;

/**
 * Asks the state of the certificate with the given serial (hex); see VerifyCallback.
 */
public class VerifyTask extends ServerTask {

    public void execute(String serial, final VerifyCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("serial", serial);
        } catch (JSONException e) {
            callback.onFailed(400, e.getMessage());
            return;
        }
        send("/verify", request, "POST", new Result() {
            @Override
            public void onData(JSONObject data) {
                // This "status" is the one inside data, not the top-level one ServerTask checks.
                // optString gives "" when it is absent, so the callback gets an empty string
                // rather than null.
                callback.onSuccess(data.optString("status"));
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
