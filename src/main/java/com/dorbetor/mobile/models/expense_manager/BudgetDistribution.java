/*
 * One category's share of a monthly budget, with its id, icon, description and amount, all as
 * Strings. MonthlyExpenseBudget holds a list of these.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the BudgetDistribution payload: the fields the screens read and write.
public class BudgetDistribution implements Serializable {

    /**
     * The id has a getter but no setter, so code using this class can read it but cannot change
     * it.
     */
    private String id;
    private String iconImage;
    private String description;
    private String amount;

    public String getId() {
        return id;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
