package com.dorbetor.mobile.models.favourite;

import java.io.Serializable;
import java.util.List;

/**
 * A list of favourites of one type (FUND_TRANSFER, MERCHANTS, UTILITY_MERCHANTS) or of one user group.
 */
public class FavouriteCategory implements Serializable {
    private String type;
    private List<Favourite> favouriteResponses;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Favourite> getFavouriteResponses() {
        return favouriteResponses;
    }

    public void setFavouriteResponses(List<Favourite> favouriteResponses) {
        this.favouriteResponses = favouriteResponses;
    }
}
