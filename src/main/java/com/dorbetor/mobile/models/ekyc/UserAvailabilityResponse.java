package com.dorbetor.mobile.models.ekyc;

/**
 * Whether a username and a mobile number are already taken ("Y" or "N").
 */
public class UserAvailabilityResponse {

    private String isUsernameUsed;
    private String isMobileUsed;

    public String getIsUsernameUsed() {
        return isUsernameUsed;
    }

    public void setIsUsernameUsed(String isUsernameUsed) {
        this.isUsernameUsed = isUsernameUsed;
    }

    public String getIsMobileUsed() {
        return isMobileUsed;
    }

    public void setIsMobileUsed(String isMobileUsed) {
        this.isMobileUsed = isMobileUsed;
    }
}
