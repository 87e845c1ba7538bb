package app.network;

import android.content.Context;

import com.dorbetor.mobile.models.service.SSLRequestParams;

import request.HttpMethod;
import api.RequestPriority;

/**
 * Wraps each call in SSLRequestParams and hands it to sendRequest. GET and DELETE always use
 * NORMAL priority; the others take one from the caller.
 */
public class ApiClient extends ApiClient2 {

    public void delete(Object pair, String url, String accessToken, ResponseListener responseListener) {
        SSLRequestParams sslReq = new SSLRequestParams();
        // The pair is the request payload object; GET callers here pass null.
        sslReq.setPair(pair);
        sslReq.setUrl(url);
        sslReq.setAccessToken(accessToken);
        sslReq.setListener(responseListener);
        sslReq.setReqType(RequestPriority.NORMAL);
        sslReq.setHttpMethod(HttpMethod.DELETE);
        sendRequest(sslReq);
    }

    public void get(Object pair, String url, String accessToken, ResponseListener responseListener) {
        SSLRequestParams sslReq = new SSLRequestParams();
        sslReq.setPair(pair);
        sslReq.setUrl(url);
        sslReq.setAccessToken(accessToken);
        sslReq.setListener(responseListener);
        sslReq.setReqType(RequestPriority.NORMAL);
        sslReq.setHttpMethod(HttpMethod.GET);
        sendRequest(sslReq);
    }

    // burst: a GET at a given priority.
    public void get(Object pair, String url, String accessToken, ResponseListener responseListener,
                    RequestPriority reqType) {
        SSLRequestParams sslReq = new SSLRequestParams();
        sslReq.setPair(pair);
        sslReq.setUrl(url);
        sslReq.setAccessToken(accessToken);
        sslReq.setListener(responseListener);
        sslReq.setReqType(reqType);
        sslReq.setHttpMethod(HttpMethod.GET);
        sendRequest(sslReq);
    }

    public void post(Object pair, String url, String accessToken, ResponseListener responseListener,
                     RequestPriority reqType) {
        SSLRequestParams sslReq = new SSLRequestParams();
        sslReq.setPair(pair);
        sslReq.setUrl(url);
        sslReq.setAccessToken(accessToken);
        sslReq.setListener(responseListener);
        sslReq.setReqType(reqType);
        sslReq.setHttpMethod(HttpMethod.POST);
        sendRequest(sslReq);
    }

    /**
     * Same as post, but also carries a key that lets the server recognize a repeated submission.
     */
    public void postWithIdempotency(Object pair, String url, String accessToken, ResponseListener responseListener,
                     RequestPriority reqType, String idempotencyKey) {
        SSLRequestParams sslReq = new SSLRequestParams();
        sslReq.setPair(pair);
        sslReq.setUrl(url);
        sslReq.setAccessToken(accessToken);
        sslReq.setListener(responseListener);
        sslReq.setReqType(reqType);
        sslReq.setHttpMethod(HttpMethod.POST);
        // The idempotency key is the only field that differs from a plain post.
        sslReq.setIdempotencyKey(idempotencyKey);
        sendRequest(sslReq);
    }

    public void put(Object pair, String url, String accessToken, ResponseListener responseListener) {
        put(pair, url, accessToken, responseListener, RequestPriority.NORMAL);
    }

    public void put(Object pair, String url, String accessToken, ResponseListener responseListener,
                    RequestPriority reqType) {
        SSLRequestParams sslReq = new SSLRequestParams();
        sslReq.setPair(pair);
        sslReq.setUrl(url);
        sslReq.setAccessToken(accessToken);
        sslReq.setListener(responseListener);
        sslReq.setReqType(reqType);
        sslReq.setHttpMethod(HttpMethod.PUT);
        sendRequest(sslReq);
    }

    /** A POST at NORMAL priority. */
    public void post(Object pair, String url, String accessToken, ResponseListener responseListener) {
        post(pair, url, accessToken, responseListener, RequestPriority.NORMAL);
    }

    // eKYC and registration (part 08): each is a call to the address the caller's settings give.

    public void completeRegistration(Object request, String url, String accessToken, ResponseListener responseListener,
                                     RequestPriority reqType) {
        post(request, url, accessToken, responseListener, reqType);
    }

    public void submitDigitalBankAccount(Object request, String url, String accessToken,
                                         ResponseListener responseListener, RequestPriority reqType) {
        post(request, url, accessToken, responseListener, reqType);
    }

    /** Starts a registration at the settings' registration address. */
    public void postRegistration(Object request, String accessToken, String clientToken,
                                 ResponseListener responseListener, RequestPriority reqType) {
        post(request, settings.getRegistrationUrl(), accessToken != null ? accessToken : clientToken,
                responseListener, reqType);
    }

    /** Asks whether a username and mobile number are free; params as Settings.buildAvailabilityParams. */
    public void requestAvailability(Object pair, String params, String clientToken, ResponseListener responseListener) {
        get(pair, settings.getRegistrationUrl() + "/availability?" + params, clientToken, responseListener);
    }

    private final com.dorbetor.mobile.util.entity.Settings settings;

    public ApiClient(Context context) {
        super(context);
        settings = new com.dorbetor.mobile.util.entity.Settings(context);
    }

    // h4: opens a business account (SME) at the settings' business accounts address
    public void createBusinessAccount(Object request, String accessToken, String settingValue, ResponseListener responseListener,
                                      RequestPriority reqType) {
        post(request, settings.getBusinessAccountsUrl(), accessToken, responseListener, reqType);
    }

    // h4: the business categories offered when a business account is opened
    public void getBusinessCategories(Object pair, String accessToken, String settingValue, ResponseListener responseListener) {
        get(pair, settings.getBusinessCategoriesUrl(), accessToken, responseListener);
    }
}
