/*
 * Collects the values for booking and paying for one appointment: payee and payer, amount and
 * booking fee, start time, branch, service and staff ids, remark, a change flag and the customer's
 * name and contact number. All twelve fields are Strings with plain getters and setters, and none
 * is checked here or derived from another.
 */
package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

/**
 * An appointment being booked and paid for.
 */
public class CreateAppointment implements Serializable {
    private String payee;
    /**
     * amount and bookingFee are separate text values; nothing here adds them or checks that either
     * is numeric, so any total is computed by the caller after parsing both.
     */
    private String amount;
    private String bookingFee;
    /**
     * bookingStartTime is free text with no format check, so the caller must format it as the
     * receiver expects.
     */
    private String bookingStartTime;
    private String merchantBranchId;
    private String merchantServiceId;
    /**
     * merchantStaffId is a String even though AvailableStaff holds its id as an int, so a chosen
     * staff id must be turned into text before it is set here.
     */
    private String merchantStaffId;
    private String remark;
    /**
     * allowMerchantToChange is a String flag, not a boolean, and null is a state distinct from any
     * value that is set.
     */
    private String allowMerchantToChange;

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBookingFee() {
        return bookingFee;
    }

    public void setBookingFee(String bookingFee) {
        this.bookingFee = bookingFee;
    }

    public String getBookingStartTime() {
        return bookingStartTime;
    }

    public void setBookingStartTime(String bookingStartTime) {
        this.bookingStartTime = bookingStartTime;
    }

    public String getMerchantBranchId() {
        return merchantBranchId;
    }

    public void setMerchantBranchId(String merchantBranchId) {
        this.merchantBranchId = merchantBranchId;
    }

    public String getMerchantServiceId() {
        return merchantServiceId;
    }

    public void setMerchantServiceId(String merchantServiceId) {
        this.merchantServiceId = merchantServiceId;
    }

    public String getMerchantStaffId() {
        return merchantStaffId;
    }

    public void setMerchantStaffId(String merchantStaffId) {
        this.merchantStaffId = merchantStaffId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAllowMerchantToChange() {
        return allowMerchantToChange;
    }

    public void setAllowMerchantToChange(String allowMerchantToChange) {
        this.allowMerchantToChange = allowMerchantToChange;
    }

    // The paying customer's payment id and the contact details the booking is made under.
    private String payer;
    private String customerContactNo;
    private String customerName;

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getCustomerContactNo() {
        return customerContactNo;
    }

    public void setCustomerContactNo(String customerContactNo) {
        this.customerContactNo = customerContactNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
