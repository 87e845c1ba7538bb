package com.dorbetor.mobile.models.fixed_deposit;

import java.io.Serializable;

// Model of the FdReason payload: the fields the screens read and write.
public class FdReason implements Serializable {

    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
