package com.dorbetor.mobile.models.merchant;

/**
 * A branch of the merchant being paid; the default one is preselected.
 */
public class MerchantBranch {
    private int id;
    private String branchName;
    private String isDefault;

    public int getId() {
        return id;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
