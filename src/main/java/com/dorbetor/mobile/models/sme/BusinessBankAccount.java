/*
 * Describes a bank account linked to a business, as strings: upid, account number, logo, nickname
 * and a selection flag.
 */
package com.dorbetor.mobile.models.sme;

import java.io.Serializable;

// Model of the BusinessBankAccount payload: the fields the screens read and write.
public class BusinessBankAccount implements Serializable {

    private String upid;
    private String accountNo;
    private String logo;
    private String nickname;
    /**
     * A per-object flag stored as text. Nothing in this class keeps only one account in a list
     * selected, so when the caller sets one it must clear the others.
     */
    private String isSelectedAccount;

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIsSelectedAccount() {
        return isSelectedAccount;
    }

    public void setIsSelectedAccount(String isSelectedAccount) {
        this.isSelectedAccount = isSelectedAccount;
    }
}
