package com.dorbetor.mobile.models.merchant;

/** A bill the customer registered with a utility merchant, as the backend returns it. */
public class RegisterdBills {

    private String accountNo;
    private String outstandingAmount;
    private int utilityMerchantId;
    private String logoPath;
    private String accountLabel;

    public String getAccountNo() {
        return accountNo;
    }

    public String getOutstandingAmount() {
        return outstandingAmount;
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getAccountLabel() {
        return accountLabel;
    }
}
