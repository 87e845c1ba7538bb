/*
 * Carries the ids and accounts of a scheduled payment as a Serializable value, so Java
 * serialization can carry it whole. Only the notification id can be set from app code; the other
 * fields are read-only.
 */
package com.dorbetor.mobile.models.notification;

import java.io.Serializable;

/**
 * A scheduled payment reminder that opened the payment screen; it is marked read once paid.
 */
public class SchedulePaymentNotification implements Serializable {
    /**
     * An int that reads 0 when never set; note the capital ID, unlike the notificationId of the
     * other notification classes.
     */
    private int notificationID;
    private String utilityMerchantId;
    private String utilityAccountNumber;
    private String payeeBankAccNo;
    private String beneficiaryName;

    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public String getUtilityMerchantId() {
        return utilityMerchantId;
    }

    public String getUtilityAccountNumber() {
        return utilityAccountNumber;
    }

    public String getPayeeBankAccNo() {
        return payeeBankAccNo;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }
}
