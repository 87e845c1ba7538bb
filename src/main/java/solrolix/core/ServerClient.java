package solrolix.core;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.json.JSONObject;

import app.crypto.CryptoHelper;

/**
 * Lazy singleton without synchronization; each request encrypts and decrypts with its own key.
 */
public class ServerClient {
    private static ServerClient instance = null;

    /**
     * Singleton method
     * @return Object
     */
    public static ServerClient getInstance() {
        if(instance == null) {
            instance = new ServerClient();
        }
        return instance;
    }

    /**
     * Sends the encrypted request and decrypts the "data" part of a successful response
     * @param url server address
     * @param json request payload
     * @param method "PUT" for a PUT request, anything else for POST
     * @return JSONObject
     * @throws Exception
     */
    public JSONObject sendRequest(String url, JSONObject json, String method) throws Exception {
        JSONObject response;
        JSONObject rt;

        // The media type goes with the encrypted wrapper body, which is JSON.
        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

        // Add the app data into the request
        json.put("device_id", Config.deviceId);
        // These fields are added to the caller's JSONObject itself, so the caller sees them after
        // the call and any same-named keys are overwritten.
        json.put("platform", Config.platform);
        json.put("package", Config.jsonPackage);
        json.put("solrolix_code", Config.solrolixCode);

        // Generate the secret key and encrypt the payload
        SecretKey requestKey = CryptoHelper.getInstance().generateAesKey();
        String encryptedData = CryptoHelper.getInstance().encryptPayload(requestKey, json.toString());
        // Only the encrypted string travels, under the single key "data".
        JSONObject encryptedJson = new JSONObject();
        encryptedJson.put("data", encryptedData);

        if(Config.debugEnabled) {
            Log.e("Server URL", url);
            Log.e("Request", json.toString());
            Log.e("Request(Enc)", encryptedJson.toString());
        }

        OkHttpClient httpClient = new OkHttpClient();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Connect, read and write timeouts are each 30 seconds.
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);
        httpClient = httpClientBuilder.build();

        RequestBody postData = RequestBody.create(jsonMediaType, encryptedJson.toString());

        Request httpRequest;

        // Only the exact string "PUT" selects PUT; null or any other value sends POST.
        if("PUT".equals(method)) {
            httpRequest = new Request.Builder().url(url).put(postData).build();
        } else {
            httpRequest = new Request.Builder().url(url).post(postData).build();
        }

        // The request is executed synchronously, so this must not run on the main thread.
        String responseString = httpClient.newCall(httpRequest).execute().body().string();

        if(Config.debugEnabled) {
            Log.e("Response", responseString);
        }

        response = new JSONObject(responseString);

        // getString throws if "status" is missing; any status other than "success" returns the
        // response undecrypted.
        if(response.getString("status").equals("success")) {
            if(response.has("data")) {
                String data = response.getString("data");
                // Decryption uses the key of this request, held locally so other requests running
                // at the same time cannot replace it.
                JSONObject decryptedData = CryptoHelper.getInstance().decryptJson(data, requestKey.getEncoded());

                if(Config.debugEnabled) {
                    Log.e("Response Decrypted", decryptedData.toString());
                }

                // The encrypted string is replaced by the decrypted object, so callers read "data"
                // as a JSONObject only on success.
                response.remove("data");
                response.put("data",decryptedData);
            }
        }

        rt = response;
        return rt;
    }
}
