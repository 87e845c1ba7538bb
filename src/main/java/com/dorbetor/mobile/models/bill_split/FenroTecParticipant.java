/*
 * Describes a bill being shared: its name, image path, total, head count and share type as
 * Strings, plus a list of per-customer entries. The list starts empty, so the getter returns a
 * list even when nothing was set. The getter returns that same list, so callers can add entries in
 * place.
 */
package com.dorbetor.mobile.models.bill_split;

import java.io.Serializable;
import java.util.List;

// Model of the FenroTecParticipant payload: the fields the screens read and write.
public class FenroTecParticipant implements Serializable {

    /**
     * Typed as List<Object>, so the compiler does not check entry types, and Java serialization of
     * this object works only when every entry is itself serializable.
     */
    private List<Object> fenroTecCustomerInfos = new java.util.ArrayList<>();
    private String billImagePath;
    private String billName;
    private String totalBillAmount;
    /**
     * noOfSharedPeople is a String, so nothing ties it to the size of fenroTecCustomerInfos.
     */
    private String noOfSharedPeople;
    private String billSharedType;

    public List<Object> getFenroTecCustomerInfos() {
        return fenroTecCustomerInfos;
    }

    public void setFenroTecCustomerInfos(List<Object> fenroTecCustomerInfos) {
        this.fenroTecCustomerInfos = fenroTecCustomerInfos;
    }

    public String getBillImagePath() {
        return billImagePath;
    }

    public void setBillImagePath(String billImagePath) {
        this.billImagePath = billImagePath;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public String getTotalBillAmount() {
        return totalBillAmount;
    }

    public void setTotalBillAmount(String totalBillAmount) {
        this.totalBillAmount = totalBillAmount;
    }

    public String getNoOfSharedPeople() {
        return noOfSharedPeople;
    }

    public void setNoOfSharedPeople(String noOfSharedPeople) {
        this.noOfSharedPeople = noOfSharedPeople;
    }

    public String getBillSharedType() {
        return billSharedType;
    }

    public void setBillSharedType(String billSharedType) {
        this.billSharedType = billSharedType;
    }
}
