/*
 * Plain holder for one utility category record: an int id plus a code and a description as text,
 * set and read through accessors.
 */
package com.dorbetor.mobile.models.sqlite.utility;

/**
 * A row of the utility_category table.
 */
public class UtilityCategory {
    /**
     * Stays 0 until set, so a freshly built instance has id 0.
     */
    private int id;
    private String code;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
