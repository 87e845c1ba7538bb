package com.dorbetor.mobile.models.fixed_deposit.termination;

import java.io.Serializable;

// Model of the TerminationRatesResponse payload: the fields the screens read and write.
public class TerminationRatesResponse implements Serializable {

    private String fdTerminationRateResponse;
    private String refundAmount;

    public String getFdTerminationRateResponse() {
        return fdTerminationRateResponse;
    }

    public void setFdTerminationRateResponse(String fdTerminationRateResponse) {
        this.fdTerminationRateResponse = fdTerminationRateResponse;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }
}
