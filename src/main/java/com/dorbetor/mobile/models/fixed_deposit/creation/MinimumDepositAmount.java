package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the MinimumDepositAmount payload: the fields the screens read and write.
public class MinimumDepositAmount implements Serializable {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
