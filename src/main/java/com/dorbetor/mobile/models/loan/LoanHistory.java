/*
 * Describes one loan entry as nine strings: status, reference number, applicant name, amount,
 * creation date, loan account number, customer rating, loan type and id, each with a plain getter
 * and setter. Its id is a String, unlike the int ids of GiftVoucherResponse, AdResponse and
 * ProductPlan, so it is compared with equals rather than == and passes on as text without parsing.
 */
package com.dorbetor.mobile.models.loan;

import java.io.Serializable;

// Model of the LoanHistory payload: the fields the screens read and write.
public class LoanHistory implements Serializable {

    private String status;
    private String referenceNum;
    private String applicantName;
    private String amount;
    private String createdDate;
    private String loanAccNo;
    /**
     * The customer rating is a String here, while TransactionRatingRequest holds its rating as an
     * int, so moving a value between them needs a conversion.
     */
    private String customerRating;
    private String loanType;
    private String id;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReferenceNum() {
        return referenceNum;
    }

    public void setReferenceNum(String referenceNum) {
        this.referenceNum = referenceNum;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLoanAccNo() {
        return loanAccNo;
    }

    public void setLoanAccNo(String loanAccNo) {
        this.loanAccNo = loanAccNo;
    }

    public String getCustomerRating() {
        return customerRating;
    }

    public void setCustomerRating(String customerRating) {
        this.customerRating = customerRating;
    }

    public String getLoanType() {
        return loanType;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
