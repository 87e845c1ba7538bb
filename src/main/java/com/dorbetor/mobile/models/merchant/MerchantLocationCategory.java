package com.dorbetor.mobile.models.merchant;

import java.util.ArrayList;

/**
 * A merchant category of the map strip with the branches in it; select marks the one shown.
 */
public class MerchantLocationCategory {
    private String code;
    private String description;
    private String categoryIcon;
    private ArrayList<MerchantLocation> merchants;
    private boolean select;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public ArrayList<MerchantLocation> getMerchants() {
        return merchants;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
