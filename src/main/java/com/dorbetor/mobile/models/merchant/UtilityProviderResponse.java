package com.dorbetor.mobile.models.merchant;

/**
 * A utility provider as shown on the payment screen.
 */
public class UtilityProviderResponse {
    private int id;
    private String name;
    private String logo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
