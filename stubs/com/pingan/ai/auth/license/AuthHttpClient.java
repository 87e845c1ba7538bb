/*
 * Stand-in for the face SDK's licence HTTP client (com.pingan, not served): posts the encrypted
 * licence request as JSON to the licence server and reports the body (HTTP 200) or the failure on
 * the main thread.
 */
package com.pingan.ai.auth.license;

import android.os.Handler;
import android.os.Looper;

import com.pingan.ai.auth.core.AuthCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class AuthHttpClient {

    private static final AuthHttpClient INSTANCE = new AuthHttpClient();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    static AuthHttpClient getInstance() {
        return INSTANCE;
    }

    void requestAuth(String url, String appId, String authParams, String deviceCode, AuthCallback callback) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                JSONObject body = new JSONObject();
                body.put("appId", appId);
                body.put("authParams", authParams);
                body.put("deviceCode", deviceCode);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                if (status != 200) {
                    String error = "HTTP " + status;
                    handler.post(() -> callback.onFailure(error));
                    return;
                }
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        result.write(buffer, 0, n);
                    }
                }
                String text = result.toString("UTF-8");
                handler.post(() -> callback.onSuccess(text));
            } catch (Exception e) {
                String error = String.valueOf(e.getMessage());
                handler.post(() -> callback.onFailure(error));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
