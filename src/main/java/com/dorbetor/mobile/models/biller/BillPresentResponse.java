/*
 * Holds three Strings for a presented bill, accountNo, refId and nickname, each with a plain
 * getter and setter.
 */
package com.dorbetor.mobile.models.biller;

import java.io.Serializable;

// Model of the BillPresentResponse payload: the fields the screens read and write.
public class BillPresentResponse implements Serializable {

    private String accountNo;
    /**
     * The same three field names appear in both direct-debit request classes, so these values can
     * be copied across field by field.
     */
    private String refId;
    private String nickname;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
