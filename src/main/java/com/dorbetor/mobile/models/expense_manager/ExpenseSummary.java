/*
 * Totals for an expense overview together with the per-category breakdown. It holds a list of
 * ExpenseCategory plus the available, spent, pending scheduled payment and budget totals, all as
 * text.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Model of the ExpenseSummary payload: the fields the screens read and write.
public class ExpenseSummary implements Serializable {

    /**
     * The list is stored and returned as the same reference, so changes made through the returned
     * list are seen by this object. It stays null until set.
     */
    private ArrayList<ExpenseCategory> categories;
    private String totalAvailableToSpent;
    private String totalSpent;
    private String totalPendingSchedulePayments;
    /**
     * hasBudget is a text flag rather than a boolean, and totalBudget is kept apart from it. The
     * two can disagree unless whoever fills them keeps them in step.
     */
    private String hasBudget;
    private String totalBudget;

    public ArrayList<ExpenseCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<ExpenseCategory> categories) {
        this.categories = categories;
    }

    public String getTotalAvailableToSpent() {
        return totalAvailableToSpent;
    }

    public void setTotalAvailableToSpent(String totalAvailableToSpent) {
        this.totalAvailableToSpent = totalAvailableToSpent;
    }

    public String getTotalSpent() {
        return totalSpent;
    }

    public void setTotalSpent(String totalSpent) {
        this.totalSpent = totalSpent;
    }

    public String getTotalPendingSchedulePayments() {
        return totalPendingSchedulePayments;
    }

    public void setTotalPendingSchedulePayments(String totalPendingSchedulePayments) {
        this.totalPendingSchedulePayments = totalPendingSchedulePayments;
    }

    public String getHasBudget() {
        return hasBudget;
    }

    public void setHasBudget(String hasBudget) {
        this.hasBudget = hasBudget;
    }

    public String getTotalBudget() {
        return totalBudget;
    }

    public void setTotalBudget(String totalBudget) {
        this.totalBudget = totalBudget;
    }
}
