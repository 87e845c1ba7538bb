/*
 * Savings totals together with a history list of Saving entries, each a month and its total
 * savings. The three totals are independent text fields. Nothing here computes totalSavings from
 * totalIncome and totalExpenses, so they agree only if the data filling them does.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;
import java.util.ArrayList;

// Model of the SavingsSummary payload: the fields the screens read and write.
public class SavingsSummary implements Serializable {

    private String totalSavings;
    private String totalExpenses;
    private String totalIncome;
    private ArrayList<Saving> history;

    public String getTotalSavings() {
        return totalSavings;
    }

    public void setTotalSavings(String totalSavings) {
        this.totalSavings = totalSavings;
    }

    public String getTotalExpenses() {
        return totalExpenses;
    }

    public void setTotalExpenses(String totalExpenses) {
        this.totalExpenses = totalExpenses;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public ArrayList<Saving> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<Saving> history) {
        this.history = history;
    }
}
