/*
 * Posts the one-time code under "challenge" to /challenge and turns the returned data into a
 * UserInfo. ServerTask delivers the outcome to the callback on the main thread.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.UserInfo;
import app.listener.UserInfoCallback;

/**
 * Exchanges the registration one-time code for the details of the user it was issued to.
 */
public class FetchChallengeTask extends ServerTask {

    public void execute(String otp, final UserInfoCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("challenge", otp);
        } catch (JSONException e) {
            // This failure is reported synchronously on the caller's thread, before any request is
            // made.
            callback.onFailed(400, e.getMessage());
            return;
        }
        send("/challenge", request, "POST", new Result() {
            @Override
            public void onData(JSONObject data) {
                UserInfo userInfo = UserInfo.getInstance().fromJson(data);
                // A success reply whose data fromJson turns into null counts as failure 400, so
                // onSuccess is never handed null.
                if (userInfo == null) {
                    callback.onFailed(400, "Incomplete user details");
                } else {
                    callback.onSuccess(userInfo);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
