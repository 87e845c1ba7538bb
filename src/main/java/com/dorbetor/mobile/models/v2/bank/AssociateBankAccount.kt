package com.dorbetor.mobile.models.v2.bank

/**
 * Body of the bank account association request.
 */
data class AssociateBankAccount(
    val bankId: Int,
    val accountType: Int,
    val accountNumber: String,
    val nickName: String,
    val ipayAccountId: Int,
    val customerId: Int
)
