package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the ExcludeExpense payload: the fields the screens read and write.
public class ExcludeExpense implements Serializable {

    private String exclude;
    private String transactionId;

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
