package com.dorbetor.mobile.models.favourite;

/**
 * One favourite put in a favourite group request.
 */
public class FavGroupItem {
    private String favouriteId;

    public String getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(String favouriteId) {
        this.favouriteId = favouriteId;
    }
}
