package com.dorbetor.mobile.models.favourite;

import java.util.List;

/**
 * Creates or updates a favourite group: its name and the favourites in it.
 */
public class CustomerFavouriteGroupRequest {
    private String groupName;
    private List<FavGroupItem> favourites;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<FavGroupItem> getFavourites() {
        return favourites;
    }

    public void setFavourites(List<FavGroupItem> favourites) {
        this.favourites = favourites;
    }
}
