package com.dorbetor.mobile.models.fixed_deposit.termination;

import java.io.Serializable;

// Model of the TerminationRatesResponse payload: the fields the screens read and write.
public class TerminationRatesResponse implements Serializable {

    private FdTerminationRateResponse fdTerminationRateResponse;
    private String refundAmount;

    public FdTerminationRateResponse getFdTerminationRateResponse() {
        return fdTerminationRateResponse;
    }

    public void setFdTerminationRateResponse(FdTerminationRateResponse fdTerminationRateResponse) {
        this.fdTerminationRateResponse = fdTerminationRateResponse;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public static class FdTerminationRateResponse implements Serializable {
        private String successResponseDetails;

        public String getSuccessResponseDetails() {
            return successResponseDetails;
        }
    }
}
