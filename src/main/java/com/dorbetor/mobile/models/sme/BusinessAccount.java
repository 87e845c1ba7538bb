/*
 * Holds the state of one business account as strings: its id and upid, display name and logo, two
 * status fields and the payment feature flags. It has only getters and setters, with no checks. It
 * shares most field names with BusinessAccountResponse, but nothing converts between the two, so
 * the caller copies values field by field.
 */
package com.dorbetor.mobile.models.sme;

import java.io.Serializable;

// Model of the BusinessAccount payload: the fields the screens read and write.
public class BusinessAccount implements Serializable {

    /**
     * id and upid are two separate identifiers; neither is derived from the other here.
     */
    private String id;
    private String upid;
    private String lqrEnabled;
    private String cardPaymentsEnabledOnus;
    private String physicalCardEnabled;
    private String webPaymentEnabled;
    private String businessName;
    private String businessLogo;
    /**
     * status and businessAccountStatus are independent fields. Setting one leaves the other
     * untouched, so a reader must pick the one it needs.
     */
    private String status;
    /**
     * A String despite the is prefix, so its accessors are getIsPayByLinkEnable and
     * setIsPayByLinkEnable rather than the boolean isX form.
     */
    private String isPayByLinkEnable;
    private String businessAccountStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getLqrEnabled() {
        return lqrEnabled;
    }

    public void setLqrEnabled(String lqrEnabled) {
        this.lqrEnabled = lqrEnabled;
    }

    public String getCardPaymentsEnabledOnus() {
        return cardPaymentsEnabledOnus;
    }

    public void setCardPaymentsEnabledOnus(String cardPaymentsEnabledOnus) {
        this.cardPaymentsEnabledOnus = cardPaymentsEnabledOnus;
    }

    public String getPhysicalCardEnabled() {
        return physicalCardEnabled;
    }

    public void setPhysicalCardEnabled(String physicalCardEnabled) {
        this.physicalCardEnabled = physicalCardEnabled;
    }

    public String getWebPaymentEnabled() {
        return webPaymentEnabled;
    }

    public void setWebPaymentEnabled(String webPaymentEnabled) {
        this.webPaymentEnabled = webPaymentEnabled;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsPayByLinkEnable() {
        return isPayByLinkEnable;
    }

    public void setIsPayByLinkEnable(String isPayByLinkEnable) {
        this.isPayByLinkEnable = isPayByLinkEnable;
    }

    public String getBusinessAccountStatus() {
        return businessAccountStatus;
    }

    public void setBusinessAccountStatus(String businessAccountStatus) {
        this.businessAccountStatus = businessAccountStatus;
    }
}
