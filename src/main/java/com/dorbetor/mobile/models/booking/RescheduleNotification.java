package com.dorbetor.mobile.models.booking;

/**
 * Data of a CUSTOMER_APPOINTMENT_RESCHEDULE notification: status becomes "RESCHEDULED" once the
 * customer has answered it.
 */
public class RescheduleNotification {
    private String status;

    public String getStatus() {
        return status;
    }
}
