package com.dorbetor.mobile.models.serverentity;

import com.google.gson.JsonObject;

/**
 * The server's envelope for a single result: a response code and the payload as a JSON object.
 */
public class IpayResponseObject {
    private String responseCode;
    private JsonObject responseObject;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public JsonObject getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(JsonObject responseObject) {
        this.responseObject = responseObject;
    }
}
