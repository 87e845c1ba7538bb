package com.dorbetor.mobile.models.v2.bank

/**
 * Body of the micro amount verification: the association's upid and the code the user entered.
 */
data class VerifyBankAccountOTP(val upid: String, val amount: Double, val otp: String)
