package com.dorbetor.mobile.models.deep_link;

/**
 * Data of a CUSTOMER_PAYBYLINK_NOTIFICATION push (a payment requested by link).
 */
public class PaymentRequestByLinkNotification {

}
