/*
 * Holds one participant row of a split bill: name, contribution amount, created date and status,
 * all Strings with plain getters and setters.
 */
package com.dorbetor.mobile.models.bill_split;

import java.io.Serializable;

// Model of the BillParticipantDetails payload: the fields the screens read and write.
public class BillParticipantDetails implements Serializable {

    private String participantName;
    /**
     * The amount and date are text, not numbers or dates, so sorting or summing them needs parsing
     * first, and each reads null until set.
     */
    private String contributionAmount;
    private String createdDate;
    private String status;

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getContributionAmount() {
        return contributionAmount;
    }

    public void setContributionAmount(String contributionAmount) {
        this.contributionAmount = contributionAmount;
    }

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
}
