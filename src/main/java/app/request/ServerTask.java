package app.request;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import solrolix.core.Config;
import solrolix.core.ServerClient;

/**
 * One call to the trusted identity server (Config.serverUrl plus a path) off the main thread: a
 * "success" status hands the decrypted "data" object on, anything else its code and message,
 * both on the main thread.
 */
abstract class ServerTask {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    interface Result {
        void onData(JSONObject data);

        void onFailed(int code, String message);
    }

    void send(final String path, final JSONObject request, final String method, final Result result) {
        EXECUTOR.execute(() -> {
            try {
                JSONObject response = ServerClient.getInstance().sendRequest(Config.serverUrl + path, request, method);
                if ("success".equals(response.optString("status"))) {
                    JSONObject data = response.optJSONObject("data");
                    mainHandler.post(() -> result.onData(data != null ? data : new JSONObject()));
                } else {
                    int code = response.optInt("code", 400);
                    String message = response.optString("message", "Request refused");
                    mainHandler.post(() -> result.onFailed(code, message));
                }
            } catch (Exception e) {
                String message = String.valueOf(e.getMessage());
                mainHandler.post(() -> result.onFailed(500, message));
            }
        });
    }
}
