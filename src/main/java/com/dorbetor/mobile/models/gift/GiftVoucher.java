/*
 * Carries the data of one gift voucher being sent: sender, amount, message and title, the chosen
 * image, template and occasion ids, and the payee's mobile number, email and upid, with payeeType
 * alongside. All twelve fields are Strings with a plain getter and setter. Nothing here checks
 * which payee fields are filled or that the amount is numeric.
 */
package com.dorbetor.mobile.models.gift;

import java.io.Serializable;

// Model of the GiftVoucher payload: the fields the screens read and write.
public class GiftVoucher implements Serializable {

    private String giftFrom;
    private String amount;
    private String payeeMobileNo;
    private String message;
    private String imageId;
    private String templateId;
    /**
     * The field and its accessors are spelled occationId, so callers must keep that exact
     * spelling.
     */
    private String occationId;
    private String title;
    private String payeeEmail;
    private String payeeUpid;
    /**
     * payeeType is free text with no enum behind it, so any value the caller sets is kept.
     */
    private String payeeType;
    /**
     * A plain String field whose name has no effect on Java serialization, which the class gets
     * only from implementing Serializable.
     */
    private String serializable;

    public String getGiftFrom() {
        return giftFrom;
    }

    public void setGiftFrom(String giftFrom) {
        this.giftFrom = giftFrom;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayeeMobileNo() {
        return payeeMobileNo;
    }

    public void setPayeeMobileNo(String payeeMobileNo) {
        this.payeeMobileNo = payeeMobileNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getOccationId() {
        return occationId;
    }

    public void setOccationId(String occationId) {
        this.occationId = occationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPayeeEmail() {
        return payeeEmail;
    }

    public void setPayeeEmail(String payeeEmail) {
        this.payeeEmail = payeeEmail;
    }

    public String getPayeeUpid() {
        return payeeUpid;
    }

    public void setPayeeUpid(String payeeUpid) {
        this.payeeUpid = payeeUpid;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

    public String getSerializable() {
        return serializable;
    }

    public void setSerializable(String serializable) {
        this.serializable = serializable;
    }
}
