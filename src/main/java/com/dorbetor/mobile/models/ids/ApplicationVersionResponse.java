package com.dorbetor.mobile.models.ids;

/** The newest release of the app the backend knows of, and how urgently it must be taken. */
public class ApplicationVersionResponse {

    private String applicationVersion;
    private String lastMajorReleaseVersion;
    private String releaseNote;
    private String releaseType;
    private String effectiveDate;

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public String getLastMajorReleaseVersion() {
        return lastMajorReleaseVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }
}
