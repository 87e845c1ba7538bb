/*
 * Mutable data class describing one bank account.
 */
package com.dorbetor.mobile.models.v2.payment_source

/**
 * Equality and hashCode cover all twelve properties; flags such as isDefault are Strings, compared
 * by exact text.
 */
data class AssociatedBankAccount(
    var id: Int,
    var upid: String,
    var nickname: String,
    var isDefault: String,
    var logo: String,
    var accountNo: String,
    var bank: String,
    var isVerified: String,
    var status: String,
    var balance: String,
    var bankShortName: String,
    var isDbaAccount: String
)
