package com.dorbetor.mobile.models.merchant;

/**
 * Whether the payee is already a favourite ("Y") and already a registered bill ("Y").
 */
public class IsFavAndBillResponse {
    private String isCustomerFavouriteExists;
    private String isBillpresentmentExists;

    public String getIsCustomerFavouriteExists() {
        return isCustomerFavouriteExists;
    }

    public String getIsBillpresentmentExists() {
        return isBillpresentmentExists;
    }
}
