/*
 * Carries the inputs of a termination-rates request for one deposit: fdNo, the maturity,
 * settlement and termination dates, the refund and renew amounts and the termination mode. It has
 * the same seven String fields as FdSettlementRatesRequest, yet the two are unrelated types, so
 * one cannot stand in for the other. Nothing here parses, formats or checks the values.
 */
package com.dorbetor.mobile.models.fixed_deposit.termination;

import java.io.Serializable;

// Model of the TerminationRatesRequest payload: the fields the screens read and write.
public class TerminationRatesRequest implements Serializable {

    private String fdNo;
    private String maturityDate;
    private String settlementDate;
    private String refundAmount;
    private String renewAmount;
    private String terminationDate;
    /**
     * A plain String, not a TerminationMode, so the caller copies the wanted text out of a chosen
     * TerminationMode by hand.
     */
    private String terminationMode;

    public String getFdNo() {
        return fdNo;
    }

    public void setFdNo(String fdNo) {
        this.fdNo = fdNo;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    public String getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(String settlementDate) {
        this.settlementDate = settlementDate;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRenewAmount() {
        return renewAmount;
    }

    public void setRenewAmount(String renewAmount) {
        this.renewAmount = renewAmount;
    }

    public String getTerminationDate() {
        return terminationDate;
    }

    public void setTerminationDate(String terminationDate) {
        this.terminationDate = terminationDate;
    }

    public String getTerminationMode() {
        return terminationMode;
    }

    public void setTerminationMode(String terminationMode) {
        this.terminationMode = terminationMode;
    }
}
