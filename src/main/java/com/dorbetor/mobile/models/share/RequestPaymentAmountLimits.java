package com.dorbetor.mobile.models.share;

import java.io.Serializable;

// Model of the RequestPaymentAmountLimits payload: the fields the screens read and write.
public class RequestPaymentAmountLimits implements Serializable {

    private String maximum;
    private String minimum;

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }
}
