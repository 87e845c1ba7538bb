package com.dorbetor.mobile.models.merchant;

/**
 * Identifies a fund transfer beneficiary when checking or saving a favourite.
 */
public class FTFavRequest {
    private String bankId;
    private String accountNo;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
