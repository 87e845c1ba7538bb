package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the SavingsSummary payload: the fields the screens read and write.
public class SavingsSummary implements Serializable {

    private String totalSavings;
    private String totalExpenses;
    private String totalIncome;
    private String history;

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

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
