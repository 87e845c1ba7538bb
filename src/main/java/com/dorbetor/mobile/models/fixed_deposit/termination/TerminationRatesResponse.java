/*
 * Wraps a termination-rates result in three levels. This object holds a refundAmount and an
 * FdTerminationRateResponse, which in turn holds a SuccessResponseDetails with capital, termInt,
 * balInt, balWHT, tTot, the penal rates and ratios, termDays and executedInt. Reading a figure
 * means calling getFdTerminationRateResponse().getSuccessResponseDetails() and then the wanted
 * getter. Any level can be null when absent, so each step needs a null check.
 */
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

    /**
     * Exposes its inner object through a getter only; neither nested class declares any setters.
     */
    public static class FdTerminationRateResponse implements Serializable {
        private SuccessResponseDetails successResponseDetails;

        public SuccessResponseDetails getSuccessResponseDetails() {
            return successResponseDetails;
        }
    }

    public static class SuccessResponseDetails implements Serializable {
        private String capital;
        private String termInt;
        private String balInt;
        private String balWHT;
        /**
         * Its getter is spelled gettTot, so callers must use that exact name.
         */
        private String tTot;
        private String penalIntRate;
        private String termDays;
        private String executedInt;
        private String penalProfRate;
        private String penalInvRatio;
        /**
         * Every figure is a String, so arithmetic needs parsing first, and a missing figure reads
         * as null.
         */
        private String penalCompRatio;

        public String getCapital() {
            return capital;
        }

        public String getTermInt() {
            return termInt;
        }

        public String getBalInt() {
            return balInt;
        }

        public String getBalWHT() {
            return balWHT;
        }

        public String gettTot() {
            return tTot;
        }

        public String getPenalIntRate() {
            return penalIntRate;
        }

        public String getTermDays() {
            return termDays;
        }

        public String getExecutedInt() {
            return executedInt;
        }

        public String getPenalProfRate() {
            return penalProfRate;
        }

        public String getPenalInvRatio() {
            return penalInvRatio;
        }

        public String getPenalCompRatio() {
            return penalCompRatio;
        }
    }
}
