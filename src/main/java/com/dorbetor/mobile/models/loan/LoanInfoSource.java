package com.dorbetor.mobile.models.loan;

import java.io.Serializable;

// Model of the LoanInfoSource payload: the fields the screens read and write.
public class LoanInfoSource implements Serializable {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
