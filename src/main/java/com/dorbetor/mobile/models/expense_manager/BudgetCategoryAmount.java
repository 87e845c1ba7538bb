package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the BudgetCategoryAmount payload: the fields the screens read and write.
public class BudgetCategoryAmount implements Serializable {

    private String amount;
    private String budgetCategoryId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBudgetCategoryId() {
        return budgetCategoryId;
    }

    public void setBudgetCategoryId(String budgetCategoryId) {
        this.budgetCategoryId = budgetCategoryId;
    }
}
