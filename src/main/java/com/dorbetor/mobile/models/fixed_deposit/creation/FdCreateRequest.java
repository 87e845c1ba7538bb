/*
 * Serializable request holding a deposit's terms as Strings, plus three lists for nominees,
 * receipts and payout details. Setters store the given values and getters return them, so the
 * lists are shared with whoever supplied them.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.List;

// Model of the FdCreateRequest payload: the fields the screens read and write.
public class FdCreateRequest implements Serializable {

    /**
     * The amount, month count and both dates are Strings; nothing here checks that endDate follows
     * startDate or that noOfMonth matches the gap between them.
     */
    private String fdAmount;
    private String nic;
    private String noOfMonth;
    private String endDate;
    private String payMode;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * this object, and the getter returns the same list rather than a copy.
     */
    private List<Nominee> nomineeDetails;
    private String product;
    private String reasonFDCreation;
    private String startDate;
    private String renewMethod;
    /**
     * Serializing this object also serializes every element of these lists, so it fails with
     * NotSerializableException if any element's class is not serializable.
     */
    private List<ReceiptDetails> receiptDetails;
    /**
     * Each list stays null until its setter is called, so readers must handle null as well as an
     * empty list.
     */
    private List<FdCreationPayOutDetails> payOutDetails;

    public String getFdAmount() {
        return fdAmount;
    }

    public void setFdAmount(String fdAmount) {
        this.fdAmount = fdAmount;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getNoOfMonth() {
        return noOfMonth;
    }

    public void setNoOfMonth(String noOfMonth) {
        this.noOfMonth = noOfMonth;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public List<Nominee> getNomineeDetails() {
        return nomineeDetails;
    }

    public void setNomineeDetails(List<Nominee> nomineeDetails) {
        this.nomineeDetails = nomineeDetails;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getReasonFDCreation() {
        return reasonFDCreation;
    }

    public void setReasonFDCreation(String reasonFDCreation) {
        this.reasonFDCreation = reasonFDCreation;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getRenewMethod() {
        return renewMethod;
    }

    public void setRenewMethod(String renewMethod) {
        this.renewMethod = renewMethod;
    }

    public List<ReceiptDetails> getReceiptDetails() {
        return receiptDetails;
    }

    public void setReceiptDetails(List<ReceiptDetails> receiptDetails) {
        this.receiptDetails = receiptDetails;
    }

    public List<FdCreationPayOutDetails> getPayOutDetails() {
        return payOutDetails;
    }

    public void setPayOutDetails(List<FdCreationPayOutDetails> payOutDetails) {
        this.payOutDetails = payOutDetails;
    }
}
