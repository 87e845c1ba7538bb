package com.dorbetor.mobile.models.bank.oyes;

/**
 * The state of a PIN change.
 */
public class OyesUpdatePINResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
