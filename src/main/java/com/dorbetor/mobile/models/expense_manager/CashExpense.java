/*
 * One cash expense entry: its category name and icon, a description, an amount, a payment method
 * and a date. All are Strings with plain getters and setters and no checks, so each may be null
 * until set.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the CashExpense payload: the fields the screens read and write.
public class CashExpense implements Serializable {

    private String id;
    private String budgetCategory;
    private String description;
    /**
     * The amount is text, not a number, so any sum or comparison must parse it first and handle a
     * null or badly formed value.
     */
    private String transactionAmount;
    private String paymentMethod;
    /**
     * The date is kept as the text given; no format is enforced here.
     */
    private String transactionDate;
    /**
     * The icon is paired with budgetCategory, so the category's image travels with the entry
     * itself.
     */
    private String budgetCategoryIcon;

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

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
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
