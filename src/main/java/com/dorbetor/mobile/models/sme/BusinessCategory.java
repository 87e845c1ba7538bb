/*
 * Pairs a business category's id and description with the state of a selection made from it: the
 * chosen item, its position, and the CategoryAdapter of ActSmeComOne that lists the choices.
 */
package com.dorbetor.mobile.models.sme;

import com.dorbetor.mobile.ui.sme.ActSmeComOne.CategoryAdapter;

import java.io.Serializable;

// Model of the BusinessCategory payload: the fields the screens read and write.
public class BusinessCategory implements Serializable {

    private int id;
    private String description;
    private String selectedItem;
    /**
     * Defaults to 0, like id. Since 0 is also the first position, an unset position cannot be told
     * apart from a choice of the first item.
     */
    private int selectedItemPosition;
    private CategoryAdapter adapter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    public CategoryAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
