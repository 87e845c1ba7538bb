package com.dorbetor.mobile.models.notification;

/**
 * Data of a BILL_SPLIT notification.
 */
public class SplitBillNotification {
    private String status;

    public String getStatus() {
        return status;
    }
}
