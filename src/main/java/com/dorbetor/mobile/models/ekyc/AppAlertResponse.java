package com.dorbetor.mobile.models.ekyc;

/**
 * An alert the server asks the app to show a customer: its text and status ("S" lets the customer
 * skip it).
 */
public class AppAlertResponse {

    private String alertContent;
    private String status;

    public String getAlertContent() {
        return alertContent;
    }

    public void setAlertContent(String alertContent) {
        this.alertContent = alertContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
