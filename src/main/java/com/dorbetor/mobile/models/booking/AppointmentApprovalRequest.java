/*
 * Carries three Strings for an approval decision, approvalStatus, bookingRefNumber and
 * requestFrom, each set and read through plain accessors.
 */
package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// Model of the AppointmentApprovalRequest payload: the fields the screens read and write.
public class AppointmentApprovalRequest implements Serializable {

    /**
     * approvalStatus and requestFrom are free text, and no allowed values are enforced here, so
     * any string, whether empty or null, is passed on.
     */
    private String approvalStatus;
    private String bookingRefNumber;
    private String requestFrom;

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getBookingRefNumber() {
        return bookingRefNumber;
    }

    public void setBookingRefNumber(String bookingRefNumber) {
        this.bookingRefNumber = bookingRefNumber;
    }

    public String getRequestFrom() {
        return requestFrom;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }
}
