/*
 * Holds one link-based payment request as an int id and fourteen Strings, each with a plain getter
 * and setter. State lives in a single status string, and each date for payment, rejection or
 * cancellation sits in its own field, with nothing here keeping the status and the dates in step.
 */
package com.dorbetor.mobile.models.deep_link;

import java.io.Serializable;

/**
 * A payment request a business sent by link. Status: P pending, A paid, R rejected, C canceled, E expired; queryParam1Val is the reference, queryParam2Val the amount, queryParam3Val the payer name.
 */
public class RequestByLink implements Serializable {
    /**
     * A primitive int, so a request built without setId carries 0.
     */
    private int id;
    private String shortLink;
    /**
     * Any string is accepted, so code must compare its text and allow for null or an unknown code.
     */
    private String status;
    private String description;
    private String mobileNo;
    private String email;
    /**
     * The three query parameters are all strings, the amount-like one included, so it must be
     * parsed before use; Double.parseDouble on "abc" throws NumberFormatException.
     */
    private String queryParam1Val;
    private String queryParam2Val;
    private String queryParam3Val;
    /**
     * Dates are unparsed strings in the supplied format, and nothing here checks that due or
     * expiry comes after creation.
     */
    private String createdDate;
    private String dueDate;
    private String expirayDate;
    /**
     * The payment, rejection and cancellation dates are independent, so more than one can be set,
     * or none, whatever the status says.
     */
    private String paymentDate;
    private String linkRejectedDate;
    private String linkCanceledDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changing the status leaves every date field unchanged, so a caller marking a request paid or
     * canceled must set the matching date as well.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQueryParam1Val() {
        return queryParam1Val;
    }

    public void setQueryParam1Val(String queryParam1Val) {
        this.queryParam1Val = queryParam1Val;
    }

    public String getQueryParam2Val() {
        return queryParam2Val;
    }

    public void setQueryParam2Val(String queryParam2Val) {
        this.queryParam2Val = queryParam2Val;
    }

    public String getQueryParam3Val() {
        return queryParam3Val;
    }

    public void setQueryParam3Val(String queryParam3Val) {
        this.queryParam3Val = queryParam3Val;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getExpirayDate() {
        return expirayDate;
    }

    /**
     * Accessor names keep the field's spelling, expirayDate.
     */
    public void setExpirayDate(String expirayDate) {
        this.expirayDate = expirayDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getLinkRejectedDate() {
        return linkRejectedDate;
    }

    public void setLinkRejectedDate(String linkRejectedDate) {
        this.linkRejectedDate = linkRejectedDate;
    }

    public String getLinkCanceledDate() {
        return linkCanceledDate;
    }

    public void setLinkCanceledDate(String linkCanceledDate) {
        this.linkCanceledDate = linkCanceledDate;
    }
}
