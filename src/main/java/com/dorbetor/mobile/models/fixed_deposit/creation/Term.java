package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.List;

// Model of the Term payload: the fields the screens read and write.
public class Term implements Serializable {

    private int period;
    private List<PayMode> payModes;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public List<PayMode> getPayModes() {
        return payModes;
    }

    public void setPayModes(List<PayMode> payModes) {
        this.payModes = payModes;
    }
}
