package com.dorbetor.mobile.models.serverentity;

import com.google.gson.JsonArray;

/**
 * The server's envelope for a list result: a response code and the payload as a JSON array.
 */
public class IpayResponseArray {
    private String responseCode;
    private JsonArray responseObject;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public JsonArray getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(JsonArray responseObject) {
        this.responseObject = responseObject;
    }
}
