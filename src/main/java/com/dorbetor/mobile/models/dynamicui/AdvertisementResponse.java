package com.dorbetor.mobile.models.dynamicui;

/**
 * The advertisement a dynamic icon shows: its name, icon address and the page it opens.
 */
public class AdvertisementResponse {
    private String adName;
    private String adIconUrl;
    private String adPath;

    public String getAdName() {
        return adName;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public String getAdPath() {
        return adPath;
    }
}
