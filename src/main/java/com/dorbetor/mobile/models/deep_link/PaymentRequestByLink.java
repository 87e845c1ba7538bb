/*
 * A read-only view of one payment request: twenty fields with getters and no setters or
 * constructor, so they are set only by direct field writes, such as a deserializer. Ids are ints
 * and read 0 when absent, while amounts, dates and states are unparsed strings that read null when
 * absent.
 */
package com.dorbetor.mobile.models.deep_link;

/**
 * A payment someone requested by link: the merchant (or utility, source "E") asking, the amount, its state and dates.
 */
public class PaymentRequestByLink {
    /**
     * These three ids are primitive ints, so an absent value reads 0, which cannot be told apart
     * from a real 0.
     */
    private int id;
    /**
     * The source is a free string; callers branch on its text, and nothing here restricts which
     * values appear.
     */
    private String source;
    private int merchantId;
    private int merchantBranchId;
    private String merchantName;
    private String merchantLogo;
    private String businessAccPayee;
    private String referenceNo;
    /**
     * The amount is text, so callers must parse it before paying or comparing it.
     */
    private String transactionAmount;
    private String status;
    /**
     * Created, due and expiry dates stay unparsed strings, so deciding whether a request has
     * expired means parsing expirayDate first.
     */
    private String createdDate;
    private String dueDate;
    /**
     * The accessor keeps this field's spelling, getExpirayDate.
     */
    private String expirayDate;
    private String mobileNo;
    private String email;
    /**
     * A single free-text parameter, kept separate from referenceNo and billReferenceCode with no
     * link between them.
     */
    private String queryParam1Val;
    /**
     * The card state is its own string and is not tied to status.
     */
    private String merchantCardStatus;
    private String shortLink;
    private String description;
    private String billReferenceCode;

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getMerchantBranchId() {
        return merchantBranchId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getBusinessAccPayee() {
        return businessAccPayee;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getExpirayDate() {
        return expirayDate;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public String getQueryParam1Val() {
        return queryParam1Val;
    }

    public String getMerchantCardStatus() {
        return merchantCardStatus;
    }

    public String getShortLink() {
        return shortLink;
    }

    public String getDescription() {
        return description;
    }

    public String getBillReferenceCode() {
        return billReferenceCode;
    }
}
