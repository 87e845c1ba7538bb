package com.dorbetor.mobile.models.ids;

/** The token server's answer to a login or refresh. */
public class IsLoginSuccess {

    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
