/*
 * The id is an int, so a group read back without one shows 0 rather than null. The name is a
 * String that may be null.
 */
package com.dorbetor.mobile.models.favourite;

/**
 * A favourite group as listed by the server.
 */
public class FavGroupResponse {
    private int id;
    private String groupName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
