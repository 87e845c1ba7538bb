package com.dorbetor.mobile.models.sme;

import java.io.Serializable;

// Model of the InstrumentStatusChange payload: the fields the screens read and write.
public class InstrumentStatusChange implements Serializable {

    private String enabled;

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
}
