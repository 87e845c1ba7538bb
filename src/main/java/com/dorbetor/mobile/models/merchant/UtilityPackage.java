/*
 * Holds one package a utility merchant offers, with its id, name, category, amount and discount
 * flag. Each field has a getter and a setter that store and return the value unchanged. Because
 * the class is Serializable, a UtilityPackageCategory holding a list of these can be serialized
 * whole.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

// Model of the UtilityPackage payload: the fields the screens read and write.
public class UtilityPackage implements Serializable {

    /**
     * The int ids read as 0 until a value is set.
     */
    private int id;
    private String isDiscountEnable;
    /**
     * The amount is kept as text, so a caller must parse it before doing any arithmetic. Nothing
     * here checks its format.
     */
    private String packageAmount;
    private String packageCategory;
    private String packageName;
    /**
     * The merchant id is an int and the provider id is a String, and each is set on its own.
     */
    private int utilityMerchantId;
    private String utilityProviderId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsDiscountEnable() {
        return isDiscountEnable;
    }

    public void setIsDiscountEnable(String isDiscountEnable) {
        this.isDiscountEnable = isDiscountEnable;
    }

    public String getPackageAmount() {
        return packageAmount;
    }

    public void setPackageAmount(String packageAmount) {
        this.packageAmount = packageAmount;
    }

    public String getPackageCategory() {
        return packageCategory;
    }

    public void setPackageCategory(String packageCategory) {
        this.packageCategory = packageCategory;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getUtilityProviderId() {
        return utilityProviderId;
    }

    public void setUtilityProviderId(String utilityProviderId) {
        this.utilityProviderId = utilityProviderId;
    }
}
