/*
 * Holds one card brand's acceptance data as plain fields with getters and setters. It does no
 * matching itself, so checking a card number against cardRegex, binRange or cardLengthRange is
 * left to whoever reads these values.
 */
package com.dorbetor.mobile.models.bank;

import java.util.ArrayList;

/**
 * A card brand the wallet accepts: its BIN ranges ("start-end"), allowed lengths and number pattern.
 */
public class AllowedCard {
    private String name;
    private String logo;
    private String cardRegex;
    /**
     * Each entry is kept as the raw string. Nothing here splits or parses it, and the list is null
     * until setBinRange is called.
     */
    private ArrayList<String> binRange;
    private ArrayList<String> cardLengthRange;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCardRegex() {
        return cardRegex;
    }

    public void setCardRegex(String cardRegex) {
        this.cardRegex = cardRegex;
    }

    public ArrayList<String> getBinRange() {
        return binRange;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getBinRange.
     */
    public void setBinRange(ArrayList<String> binRange) {
        this.binRange = binRange;
    }

    public ArrayList<String> getCardLengthRange() {
        return cardLengthRange;
    }

    public void setCardLengthRange(ArrayList<String> cardLengthRange) {
        this.cardLengthRange = cardLengthRange;
    }
}
