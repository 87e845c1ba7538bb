package com.dorbetor.mobile.models.bank;

/**
 * Makes a linked card the default payment source.
 */
public class CardDefaultRequest {
    private String cardUpId;

    public String getCardUpId() {
        return cardUpId;
    }

    public void setCardUpId(String cardUpId) {
        this.cardUpId = cardUpId;
    }
}
