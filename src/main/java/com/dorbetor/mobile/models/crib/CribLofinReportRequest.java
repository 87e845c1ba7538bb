package com.dorbetor.mobile.models.crib;

import java.io.Serializable;

// Model of the CribLofinReportRequest payload: the fields the screens read and write.
public class CribLofinReportRequest implements Serializable {

    private String identityNumber;

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }
}
