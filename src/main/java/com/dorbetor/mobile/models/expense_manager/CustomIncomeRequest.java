/*
 * Carries a user-entered income item: a category id, a description, an amount, a date, a month and
 * a type. Each is a String that is set and read without validation.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the CustomIncomeRequest payload: the fields the screens read and write.
public class CustomIncomeRequest implements Serializable {

    private String budgetCategoryId;
    private String incomeDescription;
    private String amount;
    /**
     * Date and month are kept as separate fields and nothing here ties one to the other. A caller
     * that expects both must set both itself.
     */
    private String date;
    private String month;
    private String type;

    public String getBudgetCategoryId() {
        return budgetCategoryId;
    }

    public void setBudgetCategoryId(String budgetCategoryId) {
        this.budgetCategoryId = budgetCategoryId;
    }

    public String getIncomeDescription() {
        return incomeDescription;
    }

    public void setIncomeDescription(String incomeDescription) {
        this.incomeDescription = incomeDescription;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
