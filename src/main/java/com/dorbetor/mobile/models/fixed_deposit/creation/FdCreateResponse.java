package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the FdCreateResponse payload: the fields the screens read and write.
public class FdCreateResponse implements Serializable {

    private String referenceId;

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}
