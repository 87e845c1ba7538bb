/*
 * A month's budget: a total as text, a hasDistributions flag and the list of BudgetDistribution
 * shares. The list reference is stored and returned unchanged.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;
import java.util.ArrayList;

// Model of the MonthlyExpenseBudget payload: the fields the screens read and write.
public class MonthlyExpenseBudget implements Serializable {

    private String totalBudget;
    /**
     * hasDistributions is text set separately from the list, so it is not derived from whether
     * budgetDistributions is empty or null.
     */
    private String hasDistributions;
    private ArrayList<BudgetDistribution> budgetDistributions;

    public String getTotalBudget() {
        return totalBudget;
    }

    public void setTotalBudget(String totalBudget) {
        this.totalBudget = totalBudget;
    }

    public String getHasDistributions() {
        return hasDistributions;
    }

    public void setHasDistributions(String hasDistributions) {
        this.hasDistributions = hasDistributions;
    }

    public ArrayList<BudgetDistribution> getBudgetDistributions() {
        return budgetDistributions;
    }

    public void setBudgetDistributions(ArrayList<BudgetDistribution> budgetDistributions) {
        this.budgetDistributions = budgetDistributions;
    }
}
