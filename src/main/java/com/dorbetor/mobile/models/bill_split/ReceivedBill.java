/*
 * Holds one bill row the user received: creator name, contribution amount, status, created date
 * and two ids, all as Strings with plain accessors and no checks.
 */
package com.dorbetor.mobile.models.bill_split;

import java.io.Serializable;

// Model of the ReceivedBill payload: the fields the screens read and write.
public class ReceivedBill implements Serializable {

    private String createdDate;
    private String status;
    /**
     * contributionAmount is text, so it must be parsed before any arithmetic, and parsing a null
     * or non-numeric value fails.
     */
    private String contributionAmount;
    private String billCreatorName;
    /**
     * fenroTecId and id are separate fields; nothing here links them or compares them.
     */
    private String fenroTecId;
    private String id;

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

    public String getContributionAmount() {
        return contributionAmount;
    }

    public void setContributionAmount(String contributionAmount) {
        this.contributionAmount = contributionAmount;
    }

    public String getBillCreatorName() {
        return billCreatorName;
    }

    public void setBillCreatorName(String billCreatorName) {
        this.billCreatorName = billCreatorName;
    }

    public String getFenroTecId() {
        return fenroTecId;
    }

    public void setFenroTecId(String fenroTecId) {
        this.fenroTecId = fenroTecId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
