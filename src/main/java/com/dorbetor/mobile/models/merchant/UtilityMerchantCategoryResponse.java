/*
 * Holds one category's int id, code and description together with an ArrayList of
 * UtilityMerchantRequest entries. UtilityCategoryResponse wraps a list of these, but unlike that
 * wrapper this class does not implement Serializable.
 */
package com.dorbetor.mobile.models.merchant;

import java.util.ArrayList;

/**
 * A utility category with its merchants, as the server lists them.
 */
public class UtilityMerchantCategoryResponse {
    private int id;
    private String code;
    private String description;
    /**
     * The field is declared as ArrayList rather than List, so the setter accepts only an
     * ArrayList. The getter returns the stored list itself, not a copy, so changes made through it
     * show in this object.
     */
    private ArrayList<UtilityMerchantRequest> merchantList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<UtilityMerchantRequest> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(ArrayList<UtilityMerchantRequest> merchantList) {
        this.merchantList = merchantList;
    }
}
