/*
 * Holds the beneficiary fields a caller fills before sending, all Strings except the int group id.
 * Unlike FundTransferFavResponse, it carries no favouriteId, beneficiaryId, original account
 * number or bank name.
 */
package com.dorbetor.mobile.models.favourite;

import java.io.Serializable;

/**
 * Body of a fund transfer favourite (a saved bank beneficiary), added or updated; the field names
 * are those the favourite comes back with ({@link FundTransferFavResponse}).
 */
public class FundTransferFavRequest implements Serializable {

    private String nickname;
    private String beneficiaryName;
    private String beneficiaryAccountNo;
    /**
     * The bank is named by id only; the response type has a separate beneficiaryBank field for a
     * name.
     */
    private String beneficiaryBankId;
    private String beneficiaryMobileNo;
    private String logo;
    /**
     * This is an int with no null state, so it holds 0 if never set. FundTransferFavResponse has
     * no matching field.
     */
    private int favouriteGroupId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getBeneficiaryAccountNo() {
        return beneficiaryAccountNo;
    }

    public void setBeneficiaryAccountNo(String beneficiaryAccountNo) {
        this.beneficiaryAccountNo = beneficiaryAccountNo;
    }

    public String getBeneficiaryBankId() {
        return beneficiaryBankId;
    }

    public void setBeneficiaryBankId(String beneficiaryBankId) {
        this.beneficiaryBankId = beneficiaryBankId;
    }

    public String getBeneficiaryMobileNo() {
        return beneficiaryMobileNo;
    }

    public void setBeneficiaryMobileNo(String beneficiaryMobileNo) {
        this.beneficiaryMobileNo = beneficiaryMobileNo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getFavouriteGroupId() {
        return favouriteGroupId;
    }

    public void setFavouriteGroupId(int favouriteGroupId) {
        this.favouriteGroupId = favouriteGroupId;
    }
}
