package com.dorbetor.mobile.models.v2.bank

/**
 * The association's upid, sent back when the micro amount is verified.
 */
data class BankAssociateResponse(val upid: String)
