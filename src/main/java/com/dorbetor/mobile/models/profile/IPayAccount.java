package com.dorbetor.mobile.models.profile;

/**
 * One of the customer's wallet accounts; payments and links go to the primary one.
 */
public class IPayAccount {
    private int ipayAccountId;
    private boolean primaryAccount;

    public int getIpayAccountId() {
        return ipayAccountId;
    }

    public void setIpayAccountId(int ipayAccountId) {
        this.ipayAccountId = ipayAccountId;
    }

    public boolean isPrimaryAccount() {
        return primaryAccount;
    }

    public void setPrimaryAccount(boolean primaryAccount) {
        this.primaryAccount = primaryAccount;
    }
}
