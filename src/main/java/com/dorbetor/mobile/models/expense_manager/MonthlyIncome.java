/*
 * One income item in an IncomeSummary: type, id, category name and icon, description, amount and
 * date, all Strings with plain accessors. It shares most fields with CashExpense, but names the
 * sum amount rather than transactionAmount and has type in place of paymentMethod.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the MonthlyIncome payload: the fields the screens read and write.
public class MonthlyIncome implements Serializable {

    private String type;
    private String id;
    private String budgetCategory;
    private String description;
    /**
     * The amount is held as text. Totals such as IncomeSummary's totalIncomeReceived are separate
     * fields and are not summed from these amounts here.
     */
    private String amount;
    private String transactionDate;
    private String budgetCategoryIcon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBudgetCategory() {
        return budgetCategory;
    }

    public void setBudgetCategory(String budgetCategory) {
        this.budgetCategory = budgetCategory;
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

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getBudgetCategoryIcon() {
        return budgetCategoryIcon;
    }

    public void setBudgetCategoryIcon(String budgetCategoryIcon) {
        this.budgetCategoryIcon = budgetCategoryIcon;
    }
}
