/*
 * Describes one linked card through getter and setter pairs that store and return each value
 * unchanged. The flags and status stay strings, and nothing here masks or checks cardNo, so how
 * the number looks depends on what was set.
 */
package com.dorbetor.mobile.models.bank;

/**
 * A card linked as a payment source; the flags are "Y"/"N" strings.
 */
public class AssociatedCard {
    /**
     * The primitive id defaults to 0, while every String field stays null until its setter runs.
     */
    private int id;
    /**
     * Card type as given; nothing here ties it to an AllowedCard entry.
     */
    private String cardType;
    private String cardNo;
    private String upid;
    private String nickname;
    private String logo;
    /**
     * Raw flag text that callers compare themselves; it can be null when the field was never set.
     */
    private String isDefault;
    private String isVerified;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
