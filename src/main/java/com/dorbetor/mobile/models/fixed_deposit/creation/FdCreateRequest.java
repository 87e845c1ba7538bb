package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.List;

// Model of the FdCreateRequest payload: the fields the screens read and write.
public class FdCreateRequest implements Serializable {

    private String fdAmount;
    private String nic;
    private String noOfMonth;
    private String endDate;
    private String payMode;
    private List<Nominee> nomineeDetails;

    public String getFdAmount() {
        return fdAmount;
    }

    public void setFdAmount(String fdAmount) {
        this.fdAmount = fdAmount;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getNoOfMonth() {
        return noOfMonth;
    }

    public void setNoOfMonth(String noOfMonth) {
        this.noOfMonth = noOfMonth;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public List<Nominee> getNomineeDetails() {
        return nomineeDetails;
    }

    public void setNomineeDetails(List<Nominee> nomineeDetails) {
        this.nomineeDetails = nomineeDetails;
    }
}
