package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the AccountCheckResponse payload: the fields the screens read and write.
public class AccountCheckResponse implements Serializable {

    private String accountStatus;

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }
}
