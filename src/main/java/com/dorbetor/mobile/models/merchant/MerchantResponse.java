package com.dorbetor.mobile.models.merchant;

/**
 * A merchant as the merchant lists return it: id, name and logo.
 */
public class MerchantResponse {
    private int id;
    private String name;
    private String logoImagePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoImagePath() {
        return logoImagePath;
    }
}
