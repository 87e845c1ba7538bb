/*
 * A monthly budget to send: the month, a total budget as text and a list of distributions. Each is
 * set and read through plain accessors.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Model of the ExpenseBudgetRequest payload: the fields the screens read and write.
public class ExpenseBudgetRequest implements Serializable {

    private String month;
    private String totalBudget;
    /**
     * The list is typed as Object, so any element can be added. Java serialization of this request
     * succeeds only when every element is itself serializable.
     */
    private ArrayList<Object> budgetDistributions;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotalBudget() {
        return totalBudget;
    }

    public void setTotalBudget(String totalBudget) {
        this.totalBudget = totalBudget;
    }

    public ArrayList<Object> getBudgetDistributions() {
        return budgetDistributions;
    }

    public void setBudgetDistributions(ArrayList<Object> budgetDistributions) {
        this.budgetDistributions = budgetDistributions;
    }
}
