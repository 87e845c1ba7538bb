package com.dorbetor.mobile.models.profile;

/**
 * Body that makes a speed draft account the default payment source.
 */
public class RenreZoDefaultRequest {
    private String renreZoUpId;

    public String getRenreZoUpId() {
        return renreZoUpId;
    }

    public void setRenreZoUpId(String renreZoUpId) {
        this.renreZoUpId = renreZoUpId;
    }
}
