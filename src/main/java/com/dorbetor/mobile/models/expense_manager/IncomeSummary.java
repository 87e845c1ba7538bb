package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the IncomeSummary payload: the fields the screens read and write.
public class IncomeSummary implements Serializable {

    private String totalIncomeReceived;
    private String income;

    public String getTotalIncomeReceived() {
        return totalIncomeReceived;
    }

    public void setTotalIncomeReceived(String totalIncomeReceived) {
        this.totalIncomeReceived = totalIncomeReceived;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
