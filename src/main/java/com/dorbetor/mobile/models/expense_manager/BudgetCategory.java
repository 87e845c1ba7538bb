/*
 * A budget category held as three text fields: its id, its description and its icon image value.
 * Every field is a String, so Java serialization can write the whole object out.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the BudgetCategory payload: the fields the screens read and write.
public class BudgetCategory implements Serializable {

    private String description;
    private String iconImage;
    private String id;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
