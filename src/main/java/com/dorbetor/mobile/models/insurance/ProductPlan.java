/*
 * Describes one insurance product plan: type, name, code and price as strings, plus an int id and
 * an int utilityMerchant. Each field has a plain getter and setter; the int fields read 0 until
 * set and the strings read null. As a Serializable class without serialVersionUID, any change to
 * its fields alters its stream version.
 */
package com.dorbetor.mobile.models.insurance;

import java.io.Serializable;

// Model of the ProductPlan payload: the fields the screens read and write.
public class ProductPlan implements Serializable {

    private String productType;
    private String productName;
    /**
     * The price is kept as text and is never parsed here.
     */
    private String price;
    private int id;
    private int utilityMerchant;
    private String productCode;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUtilityMerchant() {
        return utilityMerchant;
    }

    public void setUtilityMerchant(int utilityMerchant) {
        this.utilityMerchant = utilityMerchant;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
