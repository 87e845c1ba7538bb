package com.dorbetor.mobile.models.favourite;

import java.util.ArrayList;

/**
 * The "My groups" row of the favourites list: the user's groups gathered into one category.
 */
public class FavGroupCategory {
    private ArrayList<FavouriteCategory> groups;

    public ArrayList<FavouriteCategory> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<FavouriteCategory> groups) {
        this.groups = groups;
    }
}
