package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the ProductCategory payload: the fields the screens read and write.
public class ProductCategory implements Serializable {

    private int productCount;
    private String categoryName;
    private String id;

    public ProductCategory() {
    }

    public ProductCategory(int a0, String a1) {
        this.productCount = a0;
        this.categoryName = a1;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
