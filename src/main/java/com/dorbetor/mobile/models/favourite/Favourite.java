/*
 * Carries one favourite's identity, display name and logo, its group and home widget position,
 * plus a row type and a selection flag used by the list. It is Serializable and has only String,
 * int and boolean fields, so an instance can be written out whole.
 */
package com.dorbetor.mobile.models.favourite;

import java.io.Serializable;

/**
 * One saved favourite as listed in a favourite category or group; type marks list rows (1 = initial header, 2 = entry).
 */
public class Favourite implements Serializable {
    /**
     * Two identifiers sit side by side: a String id and an int favouriteId. They are set
     * separately and nothing here keeps them equal.
     */
    private String id;
    private int favouriteId;
    private String name;
    private String favType;
    private String logoImagePath;
    /**
     * When unset, groupId reads 0 and groupName reads null.
     */
    private int groupId;
    private String groupName;
    private int widgetIndex;
    private int type;
    /**
     * This starts false on a new instance and changes only through setSelect.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFavType() {
        return favType;
    }

    public void setFavType(String favType) {
        this.favType = favType;
    }

    public String getLogoImagePath() {
        return logoImagePath;
    }

    public void setLogoImagePath(String logoImagePath) {
        this.logoImagePath = logoImagePath;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getWidgetIndex() {
        return widgetIndex;
    }

    public void setWidgetIndex(int widgetIndex) {
        this.widgetIndex = widgetIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
