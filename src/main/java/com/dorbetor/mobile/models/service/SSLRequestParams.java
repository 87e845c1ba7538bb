/*
 * Bundles what one outgoing call needs in a mutable holder: the body, the URL, the access token,
 * the priority, the HTTP method, an idempotency key and the listener that gets the result. Nothing
 * is set by default, so each field is null until its setter is called.
 */
package com.dorbetor.mobile.models.service;

import app.network.ResponseListener;
import api.RequestPriority;
import request.HttpMethod;

/**
 * One request for the request client: where it goes, how, with which token and body, and who
 * gets the response.
 */
public class SSLRequestParams {

    /**
     * pair holds the body as Object, so any type fits and no check happens here.
     */
    private Object pair;
    private String url;
    private String accessToken;
    private ResponseListener listener;
    private RequestPriority reqType;
    private HttpMethod httpMethod;
    /**
     * The idempotency key is stored as given; this class neither creates one nor checks that it is
     * unique.
     */
    private String idempotencyKey;

    public Object getPair() {
        return pair;
    }

    public void setPair(Object pair) {
        this.pair = pair;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public RequestPriority getReqType() {
        return reqType;
    }

    public void setReqType(RequestPriority reqType) {
        this.reqType = reqType;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getIdempotencyKey() {
        return idempotencyKey;
    }

    public void setIdempotencyKey(String idempotencyKey) {
        this.idempotencyKey = idempotencyKey;
    }
}
