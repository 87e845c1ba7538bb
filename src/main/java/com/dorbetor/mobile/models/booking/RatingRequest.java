/*
 * Collects the shop and service ratings for one booking as ints, along with the ids they apply to,
 * so the whole request can be sent as a single object.
 */
package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// Model of the RatingRequest payload: the fields the screens read and write.
public class RatingRequest implements Serializable {

    /**
     * Rating values are primitive ints, so a setter that is never called leaves 0 rather than
     * null, and nothing here limits the values to a scale.
     */
    private int merchantRatingValue;
    private int serviceRatingValue;
    /**
     * These ids are ints, while IpayAppointmentDetailsResponse holds its merchant and service ids
     * as strings, so a caller copying them across must parse them; Integer.parseInt("42") gives
     * 42, but null or "" throws NumberFormatException.
     */
    private int merchantId;
    private int merchantBranchId;
    private int serviceId;
    /**
     * The booking reference is the only String field and links the rating to one appointment; it
     * is null unless set.
     */
    private String bookingRefNumber;

    public int getMerchantRatingValue() {
        return merchantRatingValue;
    }

    public void setMerchantRatingValue(int merchantRatingValue) {
        this.merchantRatingValue = merchantRatingValue;
    }

    public int getServiceRatingValue() {
        return serviceRatingValue;
    }

    public void setServiceRatingValue(int serviceRatingValue) {
        this.serviceRatingValue = serviceRatingValue;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getMerchantBranchId() {
        return merchantBranchId;
    }

    public void setMerchantBranchId(int merchantBranchId) {
        this.merchantBranchId = merchantBranchId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getBookingRefNumber() {
        return bookingRefNumber;
    }

    public void setBookingRefNumber(String bookingRefNumber) {
        this.bookingRefNumber = bookingRefNumber;
    }
}
