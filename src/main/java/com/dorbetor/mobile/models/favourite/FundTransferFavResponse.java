/*
 * The read-back form of a fund transfer favourite. It holds the favourite's int id, nickname and
 * logo, and the beneficiary's id, name, mobile number, bank id, bank name and two account numbers,
 * all Strings with plain accessors. Fields that share names with FundTransferFavRequest can be
 * copied across one to one.
 */
package com.dorbetor.mobile.models.favourite;

/**
 * The details of a fund transfer favourite: the beneficiary and the account money is sent to.
 */
public class FundTransferFavResponse {
    /**
     * This is an int, unlike the String beneficiaryId, so a response without it reads 0.
     */
    private int favouriteId;
    private String nickname;
    private String beneficiaryId;
    private String beneficiaryName;
    private String beneficiaryAccountNo;
    /**
     * Two account number fields are kept, beneficiaryAccountNo and beneficiaryOrigAccountNo. They
     * are set independently, and FundTransferFavRequest carries only the first.
     */
    private String beneficiaryOrigAccountNo;
    private String beneficiaryBankId;
    /**
     * beneficiaryBank sits beside beneficiaryBankId; the request carries only the id.
     */
    private String beneficiaryBank;
    private String beneficiaryMobileNo;
    private String logo;

    public int getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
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

    public String getBeneficiaryOrigAccountNo() {
        return beneficiaryOrigAccountNo;
    }

    public void setBeneficiaryOrigAccountNo(String beneficiaryOrigAccountNo) {
        this.beneficiaryOrigAccountNo = beneficiaryOrigAccountNo;
    }

    public String getBeneficiaryBankId() {
        return beneficiaryBankId;
    }

    public void setBeneficiaryBankId(String beneficiaryBankId) {
        this.beneficiaryBankId = beneficiaryBankId;
    }

    public String getBeneficiaryBank() {
        return beneficiaryBank;
    }

    public void setBeneficiaryBank(String beneficiaryBank) {
        this.beneficiaryBank = beneficiaryBank;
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
}
