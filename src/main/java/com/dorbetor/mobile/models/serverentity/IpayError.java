package com.dorbetor.mobile.models.serverentity;

import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.google.gson.Gson;

/**
 * The error the backend puts in "responseObject" when a call fails.
 */
public class IpayError {

    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Reads a whole response body as the error in its "responseObject", or null when the body
     * holds none or cannot be read so.
     */
    public static IpayError fromResponse(String body) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.fromJson(body, IpayResponseObject.class).getResponseObject().toString(), IpayError.class);
        } catch (Exception e) {
            return null;
        }
    }
}
