package com.dorbetor.mobile.models.ids;

/**
 * The newest app version the server knows, and whether updating to it is required.
 */
public class ApplicationVersionResponse {
    private String applicationVersion;
    private String lastMajorReleaseVersion;
    private String releaseType;
    private String releaseNote;
    private String effectiveDate;

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public String getLastMajorReleaseVersion() {
        return lastMajorReleaseVersion;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }
}
