package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.List;

// Model of the Term payload: the fields the screens read and write.
public class Term implements Serializable {

    private String period;
    private List<Object> payModes;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<Object> getPayModes() {
        return payModes;
    }

    public void setPayModes(List<Object> payModes) {
        this.payModes = payModes;
    }
}
