/*
 * Describes one report option, its name, price and id, as Strings with plain getters and setters.
 */
package com.dorbetor.mobile.models.crib;

import java.io.Serializable;

// Model of the CribReportType payload: the fields the screens read and write.
public class CribReportType implements Serializable {

    private String reportName;
    /**
     * The price is text and must be parsed before it is added to anything or formatted as money.
     */
    private String reportAmount;
    /**
     * This id is a String, so comparisons with other ids need equals rather than ==.
     */
    private String id;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportAmount() {
        return reportAmount;
    }

    public void setReportAmount(String reportAmount) {
        this.reportAmount = reportAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
