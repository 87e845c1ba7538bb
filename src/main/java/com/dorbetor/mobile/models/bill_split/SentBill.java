package com.dorbetor.mobile.models.bill_split;

import java.io.Serializable;
import java.util.List;

// Model of the SentBill payload: the fields the screens read and write.
public class SentBill implements Serializable {

    private String createdDate;
    private String status;
    private BillName billName;
    private String totalBillAmout;
    private String id;
    private List<Object> names;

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

    public BillName getBillName() {
        return billName;
    }

    public void setBillName(BillName billName) {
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

    public List<Object> getNames() {
        return names;
    }

    public void setNames(List<Object> names) {
        this.names = names;
    }

    public static class BillName implements Serializable {
        private boolean empty;

        public boolean isEmpty() {
            return empty;
        }
    }
}
