/*
 * One category in the expense summary: its id, description and icon, its budgeted, spent and
 * remaining amounts, and an excludable flag, all as Strings. ExpenseSummary holds a list of these.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the ExpenseCategory payload: the fields the screens read and write.
public class ExpenseCategory implements Serializable {

    private String id;
    private String description;
    private String iconImage;
    private String spentAmount;
    /**
     * remainAmount is stored as given, not worked out from budgetedAmount and spentAmount, so
     * nothing here keeps the three consistent. A caller that changes one must update the others.
     */
    private String remainAmount;
    private String budgetedAmount;
    /**
     * This is a text flag, not a boolean; its values are whatever the data supplies.
     */
    private String excludable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getSpentAmount() {
        return spentAmount;
    }

    public void setSpentAmount(String spentAmount) {
        this.spentAmount = spentAmount;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getBudgetedAmount() {
        return budgetedAmount;
    }

    public void setBudgetedAmount(String budgetedAmount) {
        this.budgetedAmount = budgetedAmount;
    }

    public String getExcludable() {
        return excludable;
    }

    public void setExcludable(String excludable) {
        this.excludable = excludable;
    }
}
