package com.dorbetor.mobile.models.merchant;

import java.util.ArrayList;

/**
 * A merchant category of the merchants list with the merchants in it.
 */
public class MerchantCategoryResponse {
    private int id;
    private String description;
    private ArrayList<MerchantResponse> merchants;

    public String getDescription() {
        return description;
    }

    public ArrayList<MerchantResponse> getMerchants() {
        return merchants;
    }
}
