package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Model of the ExpenseExcludeRequest payload: the fields the screens read and write.
public class ExpenseExcludeRequest implements Serializable {

    private ArrayList<ExcludeExpense> expenseExcludes;

    public ArrayList<ExcludeExpense> getExpenseExcludes() {
        return expenseExcludes;
    }

    public void setExpenseExcludes(ArrayList<ExcludeExpense> expenseExcludes) {
        this.expenseExcludes = expenseExcludes;
    }
}
