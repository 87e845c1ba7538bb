package com.dorbetor.mobile.models.favourite;

import java.util.List;

/**
 * The "My groups" row of the favourites list: the user's groups gathered into one category.
 */
public class FavGroupCategory extends FavouriteCategory {
    private List<FavouriteCategory> groups;

    public List<FavouriteCategory> getGroups() {
        return groups;
    }

    public void setGroups(List<FavouriteCategory> groups) {
        this.groups = groups;
    }
}
