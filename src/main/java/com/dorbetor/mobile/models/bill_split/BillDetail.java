/*
 * Groups one split bill into three parts: the creator's record, the receiving user's own share and
 * the list of participant rows. BillDetail and both nested classes are Serializable, so the whole
 * object can go through Java serialization. Creator and ReceivedOwner have getters only, so code
 * outside BillDetail can read their values but has no setter to change them.
 */
package com.dorbetor.mobile.models.bill_split;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A split bill to pay a share of.
 */
public class BillDetail implements Serializable {

    private Creator creator;
    private ReceivedOwner receivedOwner;
    /**
     * Starts as an empty list, so a new BillDetail returns no rows rather than null, though
     * setParticipant(null) undoes that. The getter hands back this same list, so adding to it
     * changes the bill.
     */
    private ArrayList<BillParticipantDetails> participant = new ArrayList<>();

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public ReceivedOwner getReceivedOwner() {
        return receivedOwner;
    }

    public void setReceivedOwner(ReceivedOwner receivedOwner) {
        this.receivedOwner = receivedOwner;
    }

    public ArrayList<BillParticipantDetails> getParticipant() {
        return participant;
    }

    public void setParticipant(ArrayList<BillParticipantDetails> participant) {
        this.participant = participant;
    }

    // The bill as its creator made it.
    public static class Creator implements Serializable {
        /**
         * Every Creator field is a String, including totalBillAmout and both dates, so callers
         * parse them before any arithmetic or date comparison.
         */
        private String id;
        private String status;
        private String billName;
        private String billCreatorName;
        private String totalBillAmout;
        private String billImagePath;
        private String createdDate;
        private String updatedDate;

        public String getId() { return id; }
        public String getStatus() { return status; }
        public String getBillName() { return billName; }
        public String getBillCreatorName() { return billCreatorName; }
        public String getTotalBillAmout() { return totalBillAmout; }
        public String getBillImagePath() { return billImagePath; }
        public String getCreatedDate() { return createdDate; }
        public String getUpdatedDate() { return updatedDate; }
        // The creator's UPID: the payee when the bill is paid.
        private String upId;
        public String getUpId() { return upId; }
    }

    // The receiving user's own share of the bill.
    public static class ReceivedOwner implements Serializable {
        /**
         * contributionAmount is a String and reads null when never filled in, so callers parse and
         * null-check it before using it as a number.
         */
        private String id;
        private String status;
        private String updatedDate;
        private String contributionAmount;

        public String getId() { return id; }
        public String getStatus() { return status; }
        public String getUpdatedDate() { return updatedDate; }
        public String getContributionAmount() { return contributionAmount; }
        // The FenroTec reference of this share, sent as the bill-split payment's reference.
        private String fenroTecCustomerReference;
        public String getFenroTecCustomerReference() { return fenroTecCustomerReference; }
    }
}
