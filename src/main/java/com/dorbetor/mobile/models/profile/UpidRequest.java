package com.dorbetor.mobile.models.profile;

/**
 * Names a linked account by its upid.
 */
public class UpidRequest {
    private String upid;

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }
}
