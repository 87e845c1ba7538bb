package com.dorbetor.mobile.models.lc;

import java.io.Serializable;

// Model of the LcMandateErrorBank payload: the fields the screens read and write.
public class LcMandateErrorBank implements Serializable {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
