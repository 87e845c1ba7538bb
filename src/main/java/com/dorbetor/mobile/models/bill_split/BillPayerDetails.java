package com.dorbetor.mobile.models.bill_split;

import java.io.Serializable;

// Model of the BillPayerDetails payload: the fields the screens read and write.
public class BillPayerDetails implements Serializable {

    private String contributeAmount;
    private String upid;

    public String getContributeAmount() {
        return contributeAmount;
    }

    public void setContributeAmount(String contributeAmount) {
        this.contributeAmount = contributeAmount;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }
}
