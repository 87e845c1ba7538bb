package com.dorbetor.mobile.models.ids;

/** The refresh grant's token (also the token a logout revokes). */
public class RefreshTokenRequest {

    private String refresh_token;

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
