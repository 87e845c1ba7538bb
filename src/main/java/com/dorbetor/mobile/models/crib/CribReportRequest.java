/*
 * A three-field String body for requesting a report, each with a plain getter and setter.
 */
package com.dorbetor.mobile.models.crib;

import java.io.Serializable;

// Model of the CribReportRequest payload: the fields the screens read and write.
public class CribReportRequest implements Serializable {

    private String email;
    private String mobile;
    /**
     * Text, so the caller passes the id as a string even if it looks numeric; nothing here
     * requires it.
     */
    private String reportId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
