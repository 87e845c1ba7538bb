/*
 * Sends the app's HTTP calls through one Volley queue whose TLS sockets come from
 * TlsSocketFactory. NORMAL requests go out as JSON with a bearer token, and every other request
 * type goes out as a form post with Basic client credentials. Results and failures both reach the
 * caller through the params' listener; handleError first maps failures into a JSON error envelope
 * that is reported with status 200. A 401 on a NORMAL or NO_TOKEN request calls refreshToken,
 * which uses the refreshing flag and pendingRequests to run one refresh at a time and then replay
 * the waiting requests with the new token. A failed refresh clears the session and opens the login
 * screen, and a TLS setup failure or untrusted certificate shows a blocking update dialog.
 */
package app.network;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ids.IsLoginSuccess;
import com.dorbetor.mobile.models.ids.LoginRequest;
import com.dorbetor.mobile.models.ids.RefreshTokenRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.service.SSLRequestParams;
import com.dorbetor.mobile.v2.IPayApplication;
import com.dorbetor.mobile.v2.view.ActLoginNew;

import request.HttpMethod;
import api.RequestPriority;
import account.AccountHelper;

import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient2 {

    private RequestQueue requestQueue;
    private Context context;
    private IPayApplication app;
    private final String tag = "VolleySSL";
    /**
     * True from the first 401 until the refresh listener runs; while it is set, further 401s are
     * queued instead of starting a second refresh.
     */
    private boolean refreshing = false;
    /**
     * Requests that got a 401 during a refresh; the refresh listener copies and clears this list
     * before replaying, so a replay that fails again starts a fresh cycle.
     */
    private final List<SSLRequestParams> pendingRequests = new ArrayList<>();

    /**
     * Builds and starts the queue at once, so requests can be added as soon as the object exists;
     * createSslSocketFactory may show the update dialog here, using the given context.
     */
    public ApiClient2(Context context) {
        this.context = context;
        this.app = (IPayApplication) context.getApplicationContext();
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap
        BasicNetwork network = new BasicNetwork(new HurlStack(null, createSslSocketFactory()));
        requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
    }

    public void sendRequest(final SSLRequestParams params) {
        if (app.getConnectionChecker(context).isConnected()) {
            // Each run of whitespace becomes a single %20, so "a b  c" turns into "a%20b%20c".
            params.setUrl(params.getUrl().replaceAll("\\s+", "%20"));

            // Only NORMAL takes the JSON path; every other priority, including REFRESH_TOKEN,
            // NO_TOKEN and LOGOUT_REQUEST, is sent as a Basic-auth form post.
            if (params.getReqType() == RequestPriority.NORMAL)
                sendJsonRequest(params);
            else
                sendAuthRequest(params);

        } else {
            // Being offline is reported through the listener like a server error: the body carries
            // error code "504" while the status passed is 200 from buildErrorResult.
            ApiResult result = buildErrorResult("504", "No internet connection found. Please check your connection or try again.");
            params.getListener().onResponse(result.getBody(), result.getStatusCode());
        }
    }

    private void addRequest(Request request) {
        // 30 seconds, as the app's other HTTP clients; the library default of 2.5 seconds would
        // time out slow uploads and resend them.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        VolleyLog.DEBUG = true;
        requestQueue.add(request);
    }


    /**
     * Turns a Volley failure into one listener call, except in two cases: an untrusted certificate
     * only shows the update dialog, and a 401 on NORMAL or NO_TOKEN is deferred to the token
     * refresh.
     */
    private void handleError(final SSLRequestParams params, VolleyError error) {

        if (error.networkResponse == null) {
            if (error.getMessage() != null && error.getMessage().contains("Not trusted")) { //SSL issues
                showUpdateDialog();
            } else {
                // With no HTTP response at all, such as a timeout or a failed connection, the
                // caller gets code "999".
                ApiResult result = buildErrorResult("999", context.getString(R.string.error_server));
                params.getListener().onResponse(result.getBody(), result.getStatusCode());
            }
        } else {

            int statusCode = error.networkResponse.statusCode;

            // A rejected login passes through the server's own body and the real 400, so the
            // caller can read the server's message; this is the only branch here that reports a
            // non-200 status.
            if (params.getReqType() == RequestPriority.LOGIN_REQUEST && statusCode == 400) {
                ApiResult result = new ApiResult();
                result.setBody(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                params.getListener().onResponse(result.getBody(), statusCode);

            } else if (statusCode == 503 || statusCode == 405) {
                ApiResult result = buildErrorResult("503", context.getString(R.string.error_service_down_msg));
                params.getListener().onResponse(result.getBody(), result.getStatusCode());

            } else if (params.getReqType() == RequestPriority.NORMAL || params.getReqType() == RequestPriority.NO_TOKEN)// token expired
            {
                // Only the first 401 starts a refresh; that request is replayed once a new token
                // arrives, and a 401 seen while a refresh is in progress is queued and replayed too.
                if (statusCode == 401) {

                    if (!refreshing) {
                        refreshing = true;
                        refreshToken(context, params);
                    } else {
                        pendingRequests.add(params);
                    }

                } else {
                    ApiResult result;
                    // A 524 keeps its own code so callers can tell it apart; every other status
                    // collapses to "999".
                    if (statusCode == 524)
                        result = buildErrorResult("524", context.getString(R.string.error_server));
                    else
                        result = buildErrorResult("999", context.getString(R.string.error_server));

                    params.getListener().onResponse(result.getBody(), result.getStatusCode());

                }
            } else {
                // REFRESH_TOKEN failures land here: a 500 becomes a "999" body with status 200, so
                // refreshToken's listener sees 200 and relies on the missing access token to fall
                // back to the login screen.
                ApiResult result;
                if (statusCode == 524)
                    result = buildErrorResult("524", context.getString(R.string.error_server));
                else
                    result = buildErrorResult("999", context.getString(R.string.error_server));
                params.getListener().onResponse(result.getBody(), result.getStatusCode());
            }

        }
    }


    private void sendAuthRequest(final SSLRequestParams params) {

        // The HttpMethod ordinal is passed as Volley's method number, so the enum's order must
        // match Request.Method (GET 0, POST 1, PUT 2, DELETE 3 and so on).
        StringRequest request = new StringRequest(params.getHttpMethod().ordinal(), params.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any success is reported as 200 whatever the actual 2xx code; unlike
                // sendJsonRequest, this path does not call app.onRequestFinished.
                params.getListener().onResponse(response, 200);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(params, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The credentials are clientId:secret in Base64 without line wrapping, because a
                // wrapped value would end with a newline inside the header.
                byte[] encodedBytes = Base64.encode((app.getSettings().getClientId() + ":" + app.getSettings().getSecret()).getBytes(), Base64.NO_WRAP);
                String credentials = new String(encodedBytes);

                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Basic " + credentials);
                h.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                return h;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> p = new HashMap<>();

                // The form fields depend on the request type; a type with no branch here sends an
                // empty form.
                if (params.getReqType() == RequestPriority.REFRESH_TOKEN) {
                    RefreshTokenRequest req = (RefreshTokenRequest) params.getPair();
                    p.put("grant_type", "refresh_token");
                    p.put("refresh_token", req.getRefresh_token());

                } else if (params.getReqType() == RequestPriority.LOGIN_REQUEST) {

                    // The pair may be either of two LoginRequest classes; a failed cast to the
                    // first selects the v2 class, and both produce the same fields, e.g. device id
                    // 7 gives scope "openid device_7".
                    try {
                        LoginRequest req = (LoginRequest) params.getPair();
                        p.put("grant_type", "password");
                        p.put("username", req.getUsername());
                        p.put("password", req.getPassword());
                        p.put("scope", "openid" + " " + "device_" + req.getDeviceId());
                    } catch (ClassCastException e) {
                        com.dorbetor.mobile.models.v2.LoginRequest req = (com.dorbetor.mobile.models.v2.LoginRequest) params.getPair();
                        p.put("grant_type", "password");
                        p.put("username", req.getUsername());
                        p.put("password", req.getPassword());
                        p.put("scope", "openid" + " " + "device_" + req.getDeviceId());
                    }

                } else if (params.getReqType() == RequestPriority.NO_TOKEN) {
                    p.put("grant_type", "client_credentials");
                } else if (params.getReqType() == RequestPriority.LOGOUT_REQUEST) {
                    // Logout sends the refresh token in a "token" field and no grant_type.
                    RefreshTokenRequest req = (RefreshTokenRequest) params.getPair();
                    p.put("token", req.getRefresh_token());
                }

                return p;
            }
        };

        addRequest(request);

    }


    private void sendJsonRequest(final SSLRequestParams params) {

        JSONObject json;

        try {

            // A null pair sends no body; otherwise Gson turns the pair into JSON text, which is
            // reparsed into a JSONObject, and a JSONException from that is reported below as code
            // "999".
            String jsonInString = null;

            if (params.getPair() != null) {
                Gson gson = new Gson();
                try {
                    jsonInString = gson.toJson(params.getPair());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                json = new JSONObject(jsonInString);

            } else {
                json = null;
            }


            JsonObjectRequest request = new JsonObjectRequest(params.getHttpMethod().ordinal(), params.getUrl(), json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    params.getListener().onResponse(response.toString(), 200);
                    // Completion is signalled after the listener has run, on success and on error
                    // alike.
                    app.onRequestFinished();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handleError(params, error);
                    app.onRequestFinished();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> h = new HashMap<>();
                    // The bearer token comes from params rather than from the settings, so
                    // refreshToken must set it on each request before replaying it.
                    h.put("Authorization", "Bearer " + params.getAccessToken());
                    h.put("Content-Type", "application/json; charset=utf8");

                    // A replay after a refresh resends the same params object, so it carries the
                    // same key.
                    if (params.getIdempotencyKey() != null)
                        h.put("Idempotency-Key", params.getIdempotencyKey());

                    return h;
                }
            };


            addRequest(request);

        } catch (JSONException e) {
            ApiResult result = buildErrorResult("999", context.getString(R.string.error_server));
            params.getListener().onResponse(result.getBody(), result.getStatusCode());
        }
    }


    /**
     * Uses the key string given to TlsSocketFactory; if the TLS context cannot be built, the
     * update dialog is shown and null is handed to HurlStack.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            sslSocketFactory = new TlsSocketFactory("c71405d87a232f9939f122fd33db6b66fbffbb257165e78d1d4f51bd593bfe486acc038e7b7c64327d856b27f3cd81686a1e94bccdda94ae6149dee17349e8d0fbd5e3809e09545ad6657738d6c766ed5d963b80d1055c2c765010147dcc68dc435758f8b0f0361cfe1607093ed39323d6212492bc170b7f659c7bf282cd7c0324f654b00b252470662ccb5795b99c2b904c6fbc00ea932ffa98d30b79a24ce5b404c84d4992bba10162f439f483c6b4c44e0d8447c18c3cf8774b5a436582bd564599423fdb19de85248b368b6816be2845f2d7cccb00b5731ae2564e6697de26c1052176aca006d44387e8835fe2a9868e6e94ed9a520812d20617fd55a305");
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            showUpdateDialog();
            sslSocketFactory = null;
        }

        return sslSocketFactory;
    }

    /**
     * The refresh goes back through sendRequest, so it is sent as a REFRESH_TOKEN form post with
     * the stored refresh token, and its failures pass through handleError.
     */
    private void refreshToken(final Context context, final SSLRequestParams params) {

        final SSLRequestParams requestParams = new SSLRequestParams();
        requestParams.setHttpMethod(HttpMethod.POST);
        requestParams.setReqType(RequestPriority.REFRESH_TOKEN);
        requestParams.setUrl(app.getSettings().getTokenUrl());
        RefreshTokenRequest req = new RefreshTokenRequest();
        req.setRefresh_token(app.getSettings().getRefreshToken());
        requestParams.setPair(req);

        requestParams.setListener(new ResponseListener() {
            @Override
            public void onResponse(String response, int errorCode) {
                // The flag is reset and the queue is copied before anything is replayed, so a
                // replay that gets another 401 starts a new refresh instead of joining the list
                // being iterated.
                refreshing = false;
                List<SSLRequestParams> waiting = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                // Success needs status 200, existing accounts, an access token in the body and a
                // current account. Anything else clears the session and opens login, and in that
                // case the original and queued requests are not replayed and their listeners are
                // not called.
                if (errorCode == 200 && app.getAccountManager(context).getAccounts() != null) {
                    IsLoginSuccess obj = new Gson().fromJson(response, IsLoginSuccess.class);

                    if (obj.getAccess_token() != null && AccountHelper.getAccount(context.getApplicationContext()) != null) {

                        // The new tokens are stored both in the settings and in the account
                        // manager, with the refresh token under the "refresh_token" user-data key.
                        app.getSettings().setAccessToken(obj.getAccess_token());
                        app.getSettings().setRefreshToken(obj.getRefresh_token());

                        app.getAccountManager(context).setAuthToken(AccountHelper.getAccount(context.getApplicationContext()), "com.loits.ipay", obj.getAccess_token());
                        app.getAccountManager(context).setUserData(AccountHelper.getAccount(context.getApplicationContext()), "refresh_token", obj.getRefresh_token());

                        // The request that triggered the refresh is replayed first, then the
                        // queued ones in the order they arrived.
                        params.setAccessToken(obj.getAccess_token());
                        sendRequest(params);
                        for (SSLRequestParams p : waiting) {
                            p.setAccessToken(obj.getAccess_token());
                            sendRequest(p);
                        }
                    } else {
                        app.getSettings().clearSession();
                        openLoginScreen(context);
                    }
                } else {
                    app.getSettings().clearSession();
                    openLoginScreen(context);
                }
            }
        });

        sendRequest(requestParams);
    }


    /**
     * The flags in effect start login as a new task and clear the existing one, so Back cannot
     * return to screens of the expired session; NEW_TASK also lets a non-activity context start
     * it.
     */
    private void openLoginScreen(Context context) {
        Intent intent = new Intent(context, ActLoginNew.class);
        intent.putExtra("try_me", "hide");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Reuses the logout confirmation layout with Cancel hidden and cancelling disabled, so the
     * Update button is the only control; pressing it opens the store but does not dismiss the
     * dialog.
     */
    private void showUpdateDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_confirm_dialog);
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        btnOk.setText(context.getString(R.string.update));
        tvTitle.setText(context.getString(R.string.update_app_title));
        tvMessage.setText(context.getString(R.string.update_app_message_required));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });

        dialog.show();
    }

    /**
     * Opens the store app's market URI for this package, falling back to the store's web page when
     * no app can handle that URI.
     */
    private void openPlayStore() {

        String appPackageName = app.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The error is wrapped in a response object with code "200" and the IpayError as payload, and
     * the status is always 200, so callers must read the code inside the body; e.g. ("524", msg)
     * yields status 200 with errorCode "524".
     */
    private ApiResult buildErrorResult(String errorCode, String errorMsg) {
        ApiResult result = new ApiResult();

        IpayError error = new IpayError();
        error.setErrorCode(errorCode);
        error.setErrorMessage(errorMsg);

        Gson gson = new Gson();
        IpayResponseObject responseObject = new IpayResponseObject("200", (JsonObject) gson.toJsonTree(error));

        String jsonInString = gson.toJson(responseObject);

        result.setStatusCode(200);
        result.setBody(jsonInString);

        return result;
    }

    /**
     * Body and status pair handed to the listener.
     */
    class ApiResult {

        private String body;
        private int statusCode;

        public String getBody() {
            return body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }
    }

}
