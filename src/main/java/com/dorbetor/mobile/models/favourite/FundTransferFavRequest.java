package com.dorbetor.mobile.models.favourite;

/**
 * A fund transfer favourite as added or updated: the beneficiary's bank account (bank id, account
 * number, name), nickname, photo and optional group.
 */
public class FundTransferFavRequest {
    private String nickname;
    private String beneficiaryName;
    private String beneficiaryAccountNo;
    private String beneficiaryBankId;
    private String logo;
    private Integer favouriteGroupId;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getFavouriteGroupId() {
        return favouriteGroupId;
    }

    public void setFavouriteGroupId(Integer favouriteGroupId) {
        this.favouriteGroupId = favouriteGroupId;
    }
}
