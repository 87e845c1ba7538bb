/*
 * Holds one linkable bank account as an int bank id and seven strings, each read and written
 * through accessors that make no checks.
 */
package com.dorbetor.mobile.models.ekyc;

import java.io.Serializable;

/**
 * A bank account found for the customer that can be linked.
 */
public class AvailableBankAccount implements Serializable {
    /**
     * Defaults to 0, so an account whose id was never set reads as bank 0.
     */
    private int bankId;
    private String bankName;
    /**
     * accountNo and hiddenAccountNo are independent fields; neither is derived from the other
     * here, so both must be set.
     */
    private String accountNo;
    private String hiddenAccountNo;
    /**
     * A path string passed through unchanged; nothing is loaded or checked here.
     */
    private String logoImagePath;
    /**
     * This flag and the two below are strings rather than booleans, so callers compare their text.
     */
    private String smsAvailability;
    private String isIbu;
    private String isDigital;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getHiddenAccountNo() {
        return hiddenAccountNo;
    }

    public void setHiddenAccountNo(String hiddenAccountNo) {
        this.hiddenAccountNo = hiddenAccountNo;
    }

    public String getLogoImagePath() {
        return logoImagePath;
    }

    public void setLogoImagePath(String logoImagePath) {
        this.logoImagePath = logoImagePath;
    }

    public String getSmsAvailability() {
        return smsAvailability;
    }

    public void setSmsAvailability(String smsAvailability) {
        this.smsAvailability = smsAvailability;
    }

    public String getIsIbu() {
        return isIbu;
    }

    public void setIsIbu(String isIbu) {
        this.isIbu = isIbu;
    }

    public String getIsDigital() {
        return isDigital;
    }

    public void setIsDigital(String isDigital) {
        this.isDigital = isDigital;
    }
}
