/*
 * A standing income line with its id, category name and icon, amount and type. All are Strings set
 * and read through plain accessors, so each stays null until filled.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the DefaultIncome payload: the fields the screens read and write.
public class DefaultIncome implements Serializable {

    private String budgetCategoryIcon;
    private String budgetCategory;
    private String amount;
    private String id;
    /**
     * The type is free text here; the values it takes come from whoever fills the object.
     */
    private String type;

    public String getBudgetCategoryIcon() {
        return budgetCategoryIcon;
    }

    public void setBudgetCategoryIcon(String budgetCategoryIcon) {
        this.budgetCategoryIcon = budgetCategoryIcon;
    }

    public String getBudgetCategory() {
        return budgetCategory;
    }

    public void setBudgetCategory(String budgetCategory) {
        this.budgetCategory = budgetCategory;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
