package com.dorbetor.mobile.models.bank.oyes;

/**
 * Makes a linked Oyes account the default payment source.
 */
public class OyesUpdateDefaultAcc {
    private String upId;

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }
}
