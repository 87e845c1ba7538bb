/*
 * Serializable group of seven String fields describing where a deposit's payout goes, each with a
 * getter and setter and no checks. Required values and formats are left to the code that fills it.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the FdCreationPayOutDetails payload: the fields the screens read and write.
public class FdCreationPayOutDetails implements Serializable {

    private String payOutBeneficiaryName;
    /**
     * The account number is a String, so leading zeros are kept as given.
     */
    private String payOutBankAccNo;
    /**
     * payOutBankType, payOutAccType and payOutMethod are free Strings; the class does not limit
     * them to any fixed set of values.
     */
    private String payOutBankType;
    private String payOutAccType;
    private String payOutMethod;
    /**
     * Bank and branch are stored separately; setting one does not clear or check the other.
     */
    private String payOutBank;
    private String payOutBankBranch;

    public String getPayOutBeneficiaryName() {
        return payOutBeneficiaryName;
    }

    public void setPayOutBeneficiaryName(String payOutBeneficiaryName) {
        this.payOutBeneficiaryName = payOutBeneficiaryName;
    }

    public String getPayOutBankAccNo() {
        return payOutBankAccNo;
    }

    public void setPayOutBankAccNo(String payOutBankAccNo) {
        this.payOutBankAccNo = payOutBankAccNo;
    }

    public String getPayOutBankType() {
        return payOutBankType;
    }

    public void setPayOutBankType(String payOutBankType) {
        this.payOutBankType = payOutBankType;
    }

    public String getPayOutAccType() {
        return payOutAccType;
    }

    public void setPayOutAccType(String payOutAccType) {
        this.payOutAccType = payOutAccType;
    }

    public String getPayOutMethod() {
        return payOutMethod;
    }

    public void setPayOutMethod(String payOutMethod) {
        this.payOutMethod = payOutMethod;
    }

    public String getPayOutBank() {
        return payOutBank;
    }

    public void setPayOutBank(String payOutBank) {
        this.payOutBank = payOutBank;
    }

    public String getPayOutBankBranch() {
        return payOutBankBranch;
    }

    public void setPayOutBankBranch(String payOutBankBranch) {
        this.payOutBankBranch = payOutBankBranch;
    }
}
