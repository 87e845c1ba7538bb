package com.dorbetor.mobile.models.crib;

import java.io.Serializable;

// Model of the CribReportResponse payload: the fields the screens read and write.
public class CribReportResponse implements Serializable {

    private String ipayCribReportRefNo;
    private String amount;

    public String getIpayCribReportRefNo() {
        return ipayCribReportRefNo;
    }

    public void setIpayCribReportRefNo(String ipayCribReportRefNo) {
        this.ipayCribReportRefNo = ipayCribReportRefNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
