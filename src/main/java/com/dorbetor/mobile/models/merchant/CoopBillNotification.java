package com.dorbetor.mobile.models.merchant;

/**
 * Data of a COOP_BILL_PAYMENT push.
 */
public class CoopBillNotification {

}
