/*
 * Holds one account entry from the interest remittance account response as plain mutable fields,
 * each with a getter and setter. It implements Serializable so a whole instance can be handed
 * between components, and nothing here checks or converts the values.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.List;

// Model of the InterestRemittanceAccResponse payload: the fields the screens read and write.
public class InterestRemittanceAccResponse implements Serializable {

    private String nickname;
    private String upid;
    /**
     * Typed as List<Object>, so elements carry no compile-time shape. The setter stores the
     * caller's list reference rather than a copy, so later changes to that list show through the
     * getter.
     */
    private List<Object> bankAccounts;
    private String status;
    private String isVerified;
    private String accountNo;
    private String beneficiaryName;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public List<Object> getBankAccounts() {
        return bankAccounts;
    }

    public void setBankAccounts(List<Object> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }
}
