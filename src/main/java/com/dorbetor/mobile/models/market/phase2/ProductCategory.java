/*
 * Serializable bean for a product category: its id, name and product count. An empty instance can
 * be filled through setters, or the two-argument constructor can set id and name at once.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the ProductCategory payload: the fields the screens read and write.
public class ProductCategory implements Serializable {

    private int productCount;
    private String categoryName;
    private int id;

    public ProductCategory() {
    }

    /**
     * Sets only id and name; productCount stays at its default 0 until setProductCount is called.
     */
    public ProductCategory(int id, String categoryName) {
        this.id = id;
        this.categoryName = categoryName;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
