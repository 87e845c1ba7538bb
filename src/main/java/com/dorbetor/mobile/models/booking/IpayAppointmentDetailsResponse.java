/*
 * Holds one appointment record as twenty plain String fields, each reached through a getter and
 * setter pair that stores or returns the value unchanged. Nothing is parsed, checked or derived
 * here, so numbers, flags and times stay text until a caller converts them. Every field starts as
 * null until its setter runs or something fills the object, and because each field is a String the
 * whole object can go through Java serialization as it is.
 */
package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// One booked appointment as the appointment list and details calls return it; times are UTC
// "yyyy-MM-dd'T'HH:mm:ssZ" strings, the status one of PENDING, APPROVED, REJECTED, COMPLETED.
public class IpayAppointmentDetailsResponse implements Serializable {

    /**
     * Booking reference kept as text; nothing here checks that it is present or unique, so two
     * objects with the same value are not merged or compared.
     */
    private String bookingRefNumber;
    /**
     * Any string is accepted, so code that branches on status must compare the text itself and
     * should expect null or an unlisted value.
     */
    private String status;
    private String merchantId;
    private String merchantName;
    private String merchantBranchId;
    private String merchantBranchName;
    private String branchMobile;
    /**
     * Latitude and longitude are strings, so a map or distance step must parse them first;
     * Double.parseDouble on null throws NullPointerException and on text such as "n/a" throws
     * NumberFormatException.
     */
    private String latitude;
    private String longitude;
    private String merchantServiceId;
    private String merchantServiceName;
    private String merchantStaffName;
    /**
     * The fee stays text, so a value such as "1500.00" has to be parsed before any sum, and its
     * currency and decimal places are not fixed here.
     */
    private String bookingFee;
    /**
     * Start and end times are separate strings with no check tying them, so an end earlier than
     * the start, or a missing end, is stored as given.
     */
    private String bookingStartTime;
    private String bookingEndTime;
    private String customerName;
    private String customerMobile;
    private String remark;
    /**
     * These rating markers are strings, not booleans, so a test for them is a string comparison,
     * and a null field is not the same as a false one.
     */
    private String isShopRating;
    private String isServiceRating;

    public String getBookingRefNumber() {
        return bookingRefNumber;
    }

    public void setBookingRefNumber(String bookingRefNumber) {
        this.bookingRefNumber = bookingRefNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantBranchId() {
        return merchantBranchId;
    }

    public void setMerchantBranchId(String merchantBranchId) {
        this.merchantBranchId = merchantBranchId;
    }

    public String getMerchantBranchName() {
        return merchantBranchName;
    }

    public void setMerchantBranchName(String merchantBranchName) {
        this.merchantBranchName = merchantBranchName;
    }

    public String getBranchMobile() {
        return branchMobile;
    }

    public void setBranchMobile(String branchMobile) {
        this.branchMobile = branchMobile;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMerchantServiceId() {
        return merchantServiceId;
    }

    public void setMerchantServiceId(String merchantServiceId) {
        this.merchantServiceId = merchantServiceId;
    }

    public String getMerchantServiceName() {
        return merchantServiceName;
    }

    public void setMerchantServiceName(String merchantServiceName) {
        this.merchantServiceName = merchantServiceName;
    }

    public String getMerchantStaffName() {
        return merchantStaffName;
    }

    public void setMerchantStaffName(String merchantStaffName) {
        this.merchantStaffName = merchantStaffName;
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

    /**
     * Storing a new start time leaves bookingEndTime as it was; a caller that moves an appointment
     * must set both.
     */
    public void setBookingStartTime(String bookingStartTime) {
        this.bookingStartTime = bookingStartTime;
    }

    public String getBookingEndTime() {
        return bookingEndTime;
    }

    public void setBookingEndTime(String bookingEndTime) {
        this.bookingEndTime = bookingEndTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsShopRating() {
        return isShopRating;
    }

    public void setIsShopRating(String isShopRating) {
        this.isShopRating = isShopRating;
    }

    public String getIsServiceRating() {
        return isServiceRating;
    }

    public void setIsServiceRating(String isServiceRating) {
        this.isServiceRating = isServiceRating;
    }
}
