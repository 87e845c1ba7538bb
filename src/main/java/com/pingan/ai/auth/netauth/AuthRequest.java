/*
 * Sends one authorization POST on a background thread and hands the outcome back on the main
 * thread. start stores its arguments in fields and calls postRequest, whose pooled task reads
 * those fields, sends them as headers plus a JSON body from buildBody, and reads the reply.
 * dispatchResult then posts the text with a status code to handler, which picks the AuthCallback
 * method. Each instance owns its own cached thread pool, and newInstance returns a fresh instance
 * for each request.
 */
package com.pingan.ai.auth.netauth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pingan.ai.auth.core.AuthCallback;
import com.pingan.ai.auth.util.AuthLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest {

    private String authUrl;
    private int nano;
    private String encryptContent;
    private String imei;
    private String serKind;
    private String appId;
    private String token;

    private AuthCallback callback;

    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper, so callback methods run on the main thread. A what of 1 with a
     * non-empty body goes to onSuccess. A what of 1 with an empty body, and every what of 0, go to
     * onFailure with the same text.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String results = msg.obj.toString();
            if (msg.what == 1) {
                if (TextUtils.isEmpty(results)) {
                    callback.onFailure(results);
                } else {
                    callback.onSuccess(results);
                }
            } else if (msg.what == 0) {
                callback.onFailure(results);
            }
        }
    };

    /**
     * The runnable reads the fields when it runs, not when it is queued, so they must be set
     * before this is called, as start does.
     */
    private void postRequest() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                String responses = null;
                StringBuilder result = null;
                try {
                    result = new StringBuilder();
                    URL url = new URL(authUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(30000);   //设置连接超时时间
                    connection.setReadTimeout(30000);   //设置读取超时时间
                    connection.setDoInput(true);         //设置是否可读取
                    connection.setDoOutput(true);         //设置是否可写入
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    connection.setRequestProperty("nano", String.valueOf(nano));
                    connection.setRequestProperty("token", token);
                    connection.setRequestProperty("appid", appId);

                    //获得输出流写入数据
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    responses = buildBody();
                    outputStream.writeBytes(responses);

                    // Only a 200 reply is read, and its lines are joined without separators. Any
                    // other status dispatches code 0 with the still-empty builder, so onFailure
                    // receives an empty string rather than the server's reply.
                    if (connection.getResponseCode() == 200) {
                        InputStream in = connection.getInputStream();    //获得读取的内容
                        reader = new BufferedReader(new InputStreamReader(in));       //获取输入流
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        dispatchResult(result.toString(), 1);
                    } else {
                        dispatchResult(result.toString(), 0);
                    }
                    // This logging happens after the result has already been dispatched to the
                    // handler.
                    AuthLogger.debug("--Net_Success-responses--" + "httpCode=" + connection.getResponseCode());
                    AuthLogger.debug("--Net_Success-responses--" + result.toString());
                } catch (Exception e) {
                    AuthLogger.debug("--Net-Error--" + e.getLocalizedMessage());
                    dispatchResult(e.getLocalizedMessage(), 0);
                } finally {
                    // Runs whether the request succeeded or threw, closing the reader if one was
                    // opened and then disconnecting.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            AuthLogger.debug("--Net-Error-IOException-" + e.getLocalizedMessage());
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * deviceType is fixed to "2"; the other three values come from the fields set by start.
     */
    private String buildBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("encryptContent", encryptContent);
            jsonObject.put("serKind", serKind);
            jsonObject.put("imei", imei);
            jsonObject.put("deviceType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The caller uses the same nano to sign encryptContent and later to decrypt the server's
     * reply, so the value passed here must match the one the caller keeps.
     */
    public void start(String authUrl, String token, int nano,
                      String appId, String serKind, String encryptContent, String imei, AuthCallback callback) {
        this.nano = nano;
        this.appId = appId;
        this.encryptContent = encryptContent;
        this.imei = imei;
        this.serKind = serKind;
        this.authUrl = authUrl;
        this.token = token;
        this.callback = callback;

        postRequest();
    }

    /**
     * what is 1 for a 200 reply and 0 for any failure. obtainMessage gives a Message already
     * targeted at handler.
     */
    private void dispatchResult(String str, int code) {
        Message message = handler.obtainMessage();
        message.obj = str;
        message.what = code;
        handler.sendMessage(message);
    }

    public static AuthRequest newInstance() {
        return new AuthRequest();
    }
}
