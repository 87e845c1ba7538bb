package com.dorbetor.mobile.models.bank;

/**
 * How long, in milliseconds, a verification stays open.
 */
public class ExpireResponse {
    private long expiaryTime;

    public long getExpiaryTime() {
        return expiaryTime;
    }

    public void setExpiaryTime(long expiaryTime) {
        this.expiaryTime = expiaryTime;
    }
}
