package com.dorbetor.mobile.models.sme;

import java.io.Serializable;

// Model of the InstrumentStatusChangeRequest payload: the fields the screens read and write.
public class InstrumentStatusChangeRequest implements Serializable {

    private String upid;

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }
}
