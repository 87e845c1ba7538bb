package com.dorbetor.mobile.models.payment;

/**
 * Kinds of payee a payment or a favourite is for; screens pass the constant name as "payee_type".
 */
public enum PayeeTypes {
    Fund_transfer,
    Normal_merchant,
    Search_merchant,
    Utility_merchant,
    Credit_card,
    Insurance,
    Coop_Payment,
    Customer_payment,
    Bill_Split,
    Web_merchant,
    Instrument_merchant,
    Online_Order,
    APPOINTMENT_PAYMENT,
    FD_PAYMENT,
    Gift
}
