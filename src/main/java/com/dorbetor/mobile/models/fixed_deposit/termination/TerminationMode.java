package com.dorbetor.mobile.models.fixed_deposit.termination;

import java.io.Serializable;

// Model of the TerminationMode payload: the fields the screens read and write.
public class TerminationMode implements Serializable {

    private String mode;
    private String code;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
