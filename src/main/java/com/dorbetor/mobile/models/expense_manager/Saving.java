package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the Saving payload: the fields the screens read and write.
public class Saving implements Serializable {

    private String totalSavings;
    private String month;

    public String getTotalSavings() {
        return totalSavings;
    }

    public void setTotalSavings(String totalSavings) {
        this.totalSavings = totalSavings;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
