/*
 * Request body for a favourite-and-bill check. It holds a type string and three slots, for
 * merchant, utility and fund transfer identifiers. Setters fill each slot independently, so
 * keeping only the slot that matches favType is up to the caller.
 */
package com.dorbetor.mobile.models.merchant;

/**
 * Asks whether a payee is already a favourite and a registered bill; one of the three checks is filled, per favType.
 */
public class IsFavAndBillRequest {
    private String favType;
    /**
     * Each slot is null until set and holds the given object by reference, not a copy.
     */
    private MerchanFavRequest checkMerchanFavRequest;
    private UtilityFavRequest checkUtilityFavRequest;
    private FTFavRequest checkFTFavRequest;

    public String getFavType() {
        return favType;
    }

    public void setFavType(String favType) {
        this.favType = favType;
    }

    public MerchanFavRequest getCheckMerchanFavRequest() {
        return checkMerchanFavRequest;
    }

    public void setCheckMerchanFavRequest(MerchanFavRequest checkMerchanFavRequest) {
        this.checkMerchanFavRequest = checkMerchanFavRequest;
    }

    public UtilityFavRequest getCheckUtilityFavRequest() {
        return checkUtilityFavRequest;
    }

    public void setCheckUtilityFavRequest(UtilityFavRequest checkUtilityFavRequest) {
        this.checkUtilityFavRequest = checkUtilityFavRequest;
    }

    public FTFavRequest getCheckFTFavRequest() {
        return checkFTFavRequest;
    }

    public void setCheckFTFavRequest(FTFavRequest checkFTFavRequest) {
        this.checkFTFavRequest = checkFTFavRequest;
    }
}
