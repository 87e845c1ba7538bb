package com.dorbetor.mobile.models.merchant.profile;

/**
 * A reason a user can pick when reporting a merchant photo; status "A" marks active ones and code
 * "other" asks for a written reason.
 */
public class ImageReportCriteria {
    private int id;
    private String code;
    private String description;
    private String status;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
