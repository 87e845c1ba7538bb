/*
 * Serializable bean for one product type: an int id, a code, a description and an icon reference,
 * each read and replaced through a plain getter and setter with no checks.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of a product type near a location (the market's filter chips).
public class ProductType implements Serializable {

    private int id;
    private String code;
    private String description;
    /**
     * Held as a string exactly as given; nothing here loads or checks the icon.
     */
    private String typeIcon;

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

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }
}
