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

    // A GET at a given priority.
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

    // eKYC and registration: each is a call to the address the caller's settings give.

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

    // A screen could not use a response; recorded in the settings as a server failure.
    public void onRequestFailed() {
        settings.onRequestFailed();
    }

    // Posts a new shared bill for the payee with this upid (NewBillFragment).
    public void sendFenroTec(Object bill, String upid, String accessToken, ResponseListener responseListener,
                             RequestPriority reqType) {
        post(bill, settings.getFenroTecUrl() + "/" + upid, accessToken, responseListener, reqType);
    }

    // Posts a customer's rating of a finished appointment (service and shop)
    public void submitRating(Object request, String accessToken, String clientToken,
                             ResponseListener responseListener, RequestPriority reqType) {
        post(request, settings.getAppointmentRatingUrl(), accessToken != null ? accessToken : clientToken,
                responseListener, reqType);
    }

    // Posts the customer's answer (accept or reject) to a merchant's rescheduled appointment
    public void submitAppointmentApproval(Object request, String accessToken, String clientToken,
                                          ResponseListener responseListener, RequestPriority reqType) {
        post(request, settings.getAppointmentApprovalUrl(), accessToken != null ? accessToken : clientToken,
                responseListener, reqType);
    }
    // Creates a fixed deposit; deviceUid is the app's setting value sent by the caller.
    public void createFixedDeposit(Object request, String accessToken, String deviceUid, ResponseListener responseListener,
                                   RequestPriority reqType) {
        post(request, settings.getFdCreateUrl(), accessToken, responseListener, reqType);
    }

    // The loan products on offer.
    public void getLoanProducts(Object pair, String accessToken, String deviceUid, ResponseListener responseListener) {
        get(pair, settings.getLoanProductsUrl(), accessToken, responseListener);
    }

    // The loan history at the given address.
    public void getLoanHistory(Object pair, String url, String accessToken, ResponseListener responseListener) {
        get(pair, url, accessToken, responseListener);
    }

    // Posts the customer's rating of a gold loan to the given address.
    public void rateLoan(Object goldLoan, String url, String accessToken, ResponseListener responseListener,
                         RequestPriority reqType) {
        post(goldLoan, url, accessToken, responseListener, reqType);
    }
    // Asks for a new video verification for the rejected request requestId
    public void putVkycResubmit(Object pair, String requestId, String deviceId, ResponseListener responseListener,
                                RequestPriority reqType) {
        put(pair, settings.getBaseUrl() + "/v3/customer/" + settings.getCustomerId() + "/vkyc/" + requestId
                + "/resubmit?deviceId=" + deviceId, settings.getAccessToken(), responseListener, reqType);
    }

    // Why the video verification request requestId was rejected
    public void getVkycRejectReason(Object pair, String requestId, String deviceId, ResponseListener responseListener) {
        get(pair, settings.getBaseUrl() + "/v3/customer/" + settings.getCustomerId() + "/vkyc/" + requestId
                + "/rejectReason?deviceId=" + deviceId, settings.getAccessToken(), responseListener);

    }
    // Opens a business account (SME) at the settings' business accounts address
    public void createBusinessAccount(Object request, String accessToken, String settingValue, ResponseListener responseListener,
                                      RequestPriority reqType) {
        post(request, settings.getBusinessAccountsUrl(), accessToken, responseListener, reqType);
    }

    // The business categories offered when a business account is opened
    public void getBusinessCategories(Object pair, String accessToken, String settingValue, ResponseListener responseListener) {
        get(pair, settings.getBusinessCategoriesUrl(), accessToken, responseListener);
    }
}
