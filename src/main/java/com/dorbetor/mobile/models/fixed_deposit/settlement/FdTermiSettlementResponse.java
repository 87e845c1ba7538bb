package com.dorbetor.mobile.models.fixed_deposit.settlement;

import java.io.Serializable;

// Model of the FdTermiSettlementResponse payload: the fields the screens read and write.
public class FdTermiSettlementResponse implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
