package com.dorbetor.mobile.models.insurance;

import java.io.Serializable;

// Model of the ProductPlan payload: the fields the screens read and write.
public class ProductPlan implements Serializable {

    private String productType;
    private String productName;
    private String price;
    private String id;
    private String utilityMerchant;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUtilityMerchant() {
        return utilityMerchant;
    }

    public void setUtilityMerchant(String utilityMerchant) {
        this.utilityMerchant = utilityMerchant;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
