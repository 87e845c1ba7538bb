/*
 * Stand-in for the face SDK's licence server reply (com.pingan, not served): code, message and
 * the data block with the app id and the licence token.
 */
package com.pingan.ai.auth.license;

public class AuthResponse {

    private String code;
    private String msg;
    private AuthResponseData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AuthResponseData getData() {
        return data;
    }

    public void setData(AuthResponseData data) {
        this.data = data;
    }

    public static class AuthResponseData {
        private String appId;
        private String result;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
