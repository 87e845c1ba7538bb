/*
 * Carries a user-entered expense: a category id, a description, an amount, a payment method and a
 * date. Each is a String with a plain accessor and no checks.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the CustomerExpenseRequest payload: the fields the screens read and write.
public class CustomerExpenseRequest implements Serializable {

    /**
     * The category is referred to by id, whereas CashExpense holds the category name.
     */
    private String budgetCategoryId;
    private String expenseDescription;
    /**
     * The amount is sent as whatever text the caller sets; no numeric form or sign is checked.
     */
    private String amount;
    private String paymentMethod;
    private String date;

    public String getBudgetCategoryId() {
        return budgetCategoryId;
    }

    public void setBudgetCategoryId(String budgetCategoryId) {
        this.budgetCategoryId = budgetCategoryId;
    }

    public String getExpenseDescription() {
        return expenseDescription;
    }

    public void setExpenseDescription(String expenseDescription) {
        this.expenseDescription = expenseDescription;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
