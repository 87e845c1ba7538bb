/*
 * Holds five values for a bill-presentment registration as a plain Serializable bean: an account
 * number, an NIC, a nickname, a biller reference and a merchant id. It stores only what its
 * setters are given and validates nothing.
 */
package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

// Model of the RegisterBillPresentRequest payload: the fields the screens read and write.
public class RegisterBillPresentRequest implements Serializable {

    private String accountNo;
    private String nic;
    private String nickname;
    /**
     * This is an int here, so it reads 0 until set. RegisterdBills keeps utilityMerchantId as a
     * String, so a value moving between the two classes needs converting.
     */
    private int utilityMerchantId;
    private String billerReference;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public void setUtilityMerchantId(int utilityMerchantId) {
        this.utilityMerchantId = utilityMerchantId;
    }

    public String getBillerReference() {
        return billerReference;
    }

    public void setBillerReference(String billerReference) {
        this.billerReference = billerReference;
    }
}
