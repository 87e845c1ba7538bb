/*
 * Carries the body that settles one deposit: fdNo, product code, dates, refund and renew amounts,
 * a remark, a premature mode and a list of payout entries. Its fields match TerminationRequest one
 * for one, but the two are separate classes with no shared parent, so a change to one is not
 * reflected in the other. Values are stored as given, with no parsing or checks.
 */
package com.dorbetor.mobile.models.fixed_deposit.settlement;

import com.dorbetor.mobile.models.fixed_deposit.creation.FdCreationPayOutDetails;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Model of the FdSettlementRequest payload: the fields the screens read and write.
public class FdSettlementRequest implements Serializable {

    private String fdNo;
    private String settlementDate;
    private String remark;
    /**
     * Declared as an ArrayList of FdCreationPayOutDetails, and since FdTerminationPayOutDetails
     * extends that class, termination payout entries fit here too. The setter keeps the caller's
     * list reference rather than a copy, so edits to that list after setting show up in this
     * request.
     */
    private ArrayList<FdCreationPayOutDetails> payoutDetails;
    private String refundAmount;
    private String renewAmount;
    private String terminationDate;
    private String prematureMode;
    private String maturityDate;
    private String productCode;

    public String getFdNo() {
        return fdNo;
    }

    public void setFdNo(String fdNo) {
        this.fdNo = fdNo;
    }

    public String getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(String settlementDate) {
        this.settlementDate = settlementDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<FdCreationPayOutDetails> getPayoutDetails() {
        return payoutDetails;
    }

    public void setPayoutDetails(ArrayList<FdCreationPayOutDetails> payoutDetails) {
        this.payoutDetails = payoutDetails;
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

    public String getPrematureMode() {
        return prematureMode;
    }

    public void setPrematureMode(String prematureMode) {
        this.prematureMode = prematureMode;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
