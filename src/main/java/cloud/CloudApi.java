package cloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import entities.ResolvedBeacon;
import errors.ApiException;
import settings.Credentials;

/**
 * The beacon cloud, reached over HTTP at the address in Credentials with the app id and token as
 * basic authentication. Answers are delivered on the main thread.
 */
public class CloudApi {
    private static CloudApi instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static synchronized CloudApi getInstance() {
        if (instance == null) {
            instance = new CloudApi();
        }
        return instance;
    }

    /** Asks the cloud for the real identity of a secure beacon; an unknown beacon is a 404. */
    public void resolveSecureBeacon(final UUID proximityUUID, final int major, final int minor,
                                    final ApiCallback<ResolvedBeacon> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get("/v2/beacons/secure/" + proximityUUID + "/" + major + "/" + minor);
                    final ResolvedBeacon resolved;
                    try {
                        resolved = gson.fromJson(body, ResolvedBeacon.class);
                    } catch (JsonParseException e) {
                        throw new ApiException(0, e.getMessage());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(resolved);
                        }
                    });
                } catch (final ApiException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private String get(String path) throws ApiException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Credentials.getCloudUrl() + path).openConnection();
            final String auth = Credentials.getAppId() + ":" + Credentials.getAppToken();
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            connection.setRequestProperty("Accept", "application/json");
            final int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ApiException(status, "HTTP " + status + " for " + path);
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new ApiException(0, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
