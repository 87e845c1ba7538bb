package com.dorbetor.mobile.models.bank;

/**
 * How many cards the customer has associated and how many may be associated; both counts come
 * from the server as strings.
 */
public class CardAssociationLimitResponse {
    private String noOfCardsAssociated;
    private String maximumNoOfCardsAllowed;

    public String getNoOfCardsAssociated() {
        return noOfCardsAssociated;
    }

    public void setNoOfCardsAssociated(String noOfCardsAssociated) {
        this.noOfCardsAssociated = noOfCardsAssociated;
    }

    public String getMaximumNoOfCardsAllowed() {
        return maximumNoOfCardsAllowed;
    }

    public void setMaximumNoOfCardsAllowed(String maximumNoOfCardsAllowed) {
        this.maximumNoOfCardsAllowed = maximumNoOfCardsAllowed;
    }
}
