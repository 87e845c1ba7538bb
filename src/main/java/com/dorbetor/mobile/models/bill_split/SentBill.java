/*
 * Holds one bill row the user sent: name, total, status, created date, id and a list of names,
 * each with a plain getter and setter.
 */
package com.dorbetor.mobile.models.bill_split;

import java.io.Serializable;
import java.util.List;

// Model of the SentBill payload: the fields the screens read and write.
public class SentBill implements Serializable {

    private String createdDate;
    private String status;
    private String billName;
    private String totalBillAmout;
    private String id;
    /**
     * Unlike the list fields in BillDetail and FenroTecParticipant, names has no initial value, so
     * getNames returns null until setNames is called and callers must check before iterating. The
     * getter returns the stored list itself, not a copy.
     */
    private List<String> names;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public String getTotalBillAmout() {
        return totalBillAmout;
    }

    public void setTotalBillAmout(String totalBillAmout) {
        this.totalBillAmout = totalBillAmout;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
