/*
 * Groups the packages of one category under the category's name. The getter returns the stored
 * list itself, so changes made through it show in this object.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;
import java.util.List;

// Model of the UtilityPackageCategory payload: the fields the screens read and write.
public class UtilityPackageCategory implements Serializable {

    private String utilityCategory;
    /**
     * The field has no initializer, so it is null rather than empty until a list is set.
     */
    private List<UtilityPackage> utilityPackages;

    public String getUtilityCategory() {
        return utilityCategory;
    }

    public void setUtilityCategory(String utilityCategory) {
        this.utilityCategory = utilityCategory;
    }

    public List<UtilityPackage> getUtilityPackages() {
        return utilityPackages;
    }

    public void setUtilityPackages(List<UtilityPackage> utilityPackages) {
        this.utilityPackages = utilityPackages;
    }
}
