/*
 * Holds one gift voucher's display and transfer details as plain strings plus an int id, each
 * reached through a getter and setter pair that only reads or replaces its field. No method
 * validates, parses or converts, so amount and createdDate keep whatever text was set, and any
 * String never set reads as null. The class can go through Java serialization, and with no
 * serialVersionUID declared its structure decides the stream version, so adding, removing or
 * renaming a field leaves earlier serialized copies unreadable.
 */
package com.dorbetor.mobile.models.gift;

import java.io.Serializable;

// Model of the GiftVoucherResponse payload: the fields the screens read and write.
public class GiftVoucherResponse implements Serializable {

    private String title;
    private String colourCode;
    private String message;
    private String giftFrom;
    private String voucherTemplate;
    private String status;
    private String createdDate;
    private String giftRef;
    private String senderMobile;
    private String receiverMobile;
    /**
     * The amount is text, not a number; code that computes with it has to parse it first and cope
     * with null.
     */
    private String amount;
    private String serializable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColourCode() {
        return colourCode;
    }

    public void setColourCode(String colourCode) {
        this.colourCode = colourCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGiftFrom() {
        return giftFrom;
    }

    public void setGiftFrom(String giftFrom) {
        this.giftFrom = giftFrom;
    }

    public String getVoucherTemplate() {
        return voucherTemplate;
    }

    public void setVoucherTemplate(String voucherTemplate) {
        this.voucherTemplate = voucherTemplate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getGiftRef() {
        return giftRef;
    }

    public void setGiftRef(String giftRef) {
        this.giftRef = giftRef;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSerializable() {
        return serializable;
    }

    public void setSerializable(String serializable) {
        this.serializable = serializable;
    }

    // The gift's id, sent back when the gift is paid.
    private int id;

    /**
     * Returns 0 when setId was never called, because an int field starts at 0; unlike the String
     * fields it can never be null.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
