/*
 * Holds one report order as fifteen String fields, each with a plain getter and setter, and no
 * parsing or checks. Several fields carry separate states and references that this class never
 * reconciles, so callers must pick the one they mean.
 */
package com.dorbetor.mobile.models.crib;

import java.io.Serializable;

// Model of the CribReport payload: the fields the screens read and write.
public class CribReport implements Serializable {

    /**
     * One of two reference strings; refrenceNo is stored separately, and neither one is derived
     * from the other.
     */
    private String ipayRefNo;
    /**
     * The amount is text, so a value such as "750.00" must be parsed before any arithmetic.
     */
    private String amount;
    /**
     * A string flag, not a boolean, so callers test its text, and null is a separate case.
     */
    private String isCribLofinReport;
    private String cribLofinReportCreatedDate;
    /**
     * The report status, the overall status and the transaction status are three independent
     * strings, and changing one never updates another.
     */
    private String cribLofinReportStatus;
    /**
     * Dates are unparsed strings in whatever format was supplied, so ordering them needs a parse
     * first.
     */
    private String submitedDate;
    private String reportType;
    private String status;
    private String transactionId;
    private String transactionStatus;
    private String refrenceNo;
    /**
     * The identity number, mobile and email are stored as given, with no format checks.
     */
    private String nic;
    private String mobile;
    private String email;
    /**
     * A report id kept as text, separate from both reference fields.
     */
    private String cribLofinReportId;

    public String getIpayRefNo() {
        return ipayRefNo;
    }

    public void setIpayRefNo(String ipayRefNo) {
        this.ipayRefNo = ipayRefNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIsCribLofinReport() {
        return isCribLofinReport;
    }

    public void setIsCribLofinReport(String isCribLofinReport) {
        this.isCribLofinReport = isCribLofinReport;
    }

    public String getCribLofinReportCreatedDate() {
        return cribLofinReportCreatedDate;
    }

    public void setCribLofinReportCreatedDate(String cribLofinReportCreatedDate) {
        this.cribLofinReportCreatedDate = cribLofinReportCreatedDate;
    }

    public String getCribLofinReportStatus() {
        return cribLofinReportStatus;
    }

    public void setCribLofinReportStatus(String cribLofinReportStatus) {
        this.cribLofinReportStatus = cribLofinReportStatus;
    }

    public String getSubmitedDate() {
        return submitedDate;
    }

    public void setSubmitedDate(String submitedDate) {
        this.submitedDate = submitedDate;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getRefrenceNo() {
        return refrenceNo;
    }

    public void setRefrenceNo(String refrenceNo) {
        this.refrenceNo = refrenceNo;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCribLofinReportId() {
        return cribLofinReportId;
    }

    public void setCribLofinReportId(String cribLofinReportId) {
        this.cribLofinReportId = cribLofinReportId;
    }
}
