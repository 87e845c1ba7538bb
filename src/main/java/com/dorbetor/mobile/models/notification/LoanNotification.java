package com.dorbetor.mobile.models.notification;

/**
 * Data of an IPAY_LOAN_COMPLETE push.
 */
public class LoanNotification {

}
