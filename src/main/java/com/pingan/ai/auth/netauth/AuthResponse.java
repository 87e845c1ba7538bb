/*
 * Plain holder for a parsed authorization reply: a status code, a message that can only be set,
 * and an optional data object carrying the encrypted key sent by the server.
 */
package com.pingan.ai.auth.netauth;

import java.io.Serializable;

public class AuthResponse implements Serializable {

    private String code;
    private String msg;
    private AuthData data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(AuthData data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public AuthData getData() {
        return data;
    }

    /**
     * Filled only when the reply contains a data field.
     */
    public static class AuthData {
        private String encryptContent;

        public void setEncryptContent(String encryptContent) {
            this.encryptContent = encryptContent;
        }

        public String getEncryptContent() {
            return encryptContent;
        }

    }
}
