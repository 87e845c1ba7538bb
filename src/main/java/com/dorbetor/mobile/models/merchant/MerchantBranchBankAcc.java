package com.dorbetor.mobile.models.merchant;

/**
 * The bank account (UPID) a merchant branch is paid into.
 */
public class MerchantBranchBankAcc {
    private String upid;

    public String getUpid() {
        return upid;
    }
}
