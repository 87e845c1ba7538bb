package com.dorbetor.mobile.models.bill_split;

/**
 * A split bill to pay a share of.
 */
public class BillDetail {
}
