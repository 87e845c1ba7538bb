package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// A service category that takes appointments: its key, the text shown and its icon's URL.
public class MerchantServiceCategory implements Serializable {

    private String category;
    private String description;
    private String categoryIcon;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }
}
