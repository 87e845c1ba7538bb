/*
 * Gathers the details needed to link a card: the number, expiry, cvv and a nickname, together with
 * the customer and wallet account ids. Every value is stored exactly as set, with no format or
 * range check, so the month and year strings keep whatever padding the caller gave.
 */
package com.dorbetor.mobile.models.bank;

/**
 * Links a card to the wallet account.
 */
public class MasterCardAssociation {
    /**
     * Both int ids default to 0 when not set, and this class does not tell that apart from a real
     * id of 0.
     */
    private int customerId;
    private String creditCardNo;
    private String expiryYear;
    private String expiryMonth;
    private String cvv;
    private String nickName;
    private int ipayAccountId;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCreditCardNo() {
        return creditCardNo;
    }

    public void setCreditCardNo(String creditCardNo) {
        this.creditCardNo = creditCardNo;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIpayAccountId() {
        return ipayAccountId;
    }

    public void setIpayAccountId(int ipayAccountId) {
        this.ipayAccountId = ipayAccountId;
    }
}
