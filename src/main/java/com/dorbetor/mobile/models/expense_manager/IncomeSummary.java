/*
 * Total income received, as text, with the list of MonthlyIncome items behind it. The list
 * reference is kept and returned as is, and the total is not worked out from the items.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;
import java.util.ArrayList;

// Model of the IncomeSummary payload: the fields the screens read and write.
public class IncomeSummary implements Serializable {

    private String totalIncomeReceived;
    private ArrayList<MonthlyIncome> income;

    public String getTotalIncomeReceived() {
        return totalIncomeReceived;
    }

    public void setTotalIncomeReceived(String totalIncomeReceived) {
        this.totalIncomeReceived = totalIncomeReceived;
    }

    public ArrayList<MonthlyIncome> getIncome() {
        return income;
    }

    public void setIncome(ArrayList<MonthlyIncome> income) {
        this.income = income;
    }
}
