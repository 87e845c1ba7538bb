/*
 * Holds one associated account as mutable data, with no validation or conversion.
 */
package com.dorbetor.mobile.models.v2.payment_source

/**
 * Only id is non-null; the flags and balance are nullable strings that callers must parse.
 */
data class AssociatedOyesAccount(
    var id: Int,
    var upid: String?,
    var nickname: String?,
    var isDefault: String?,
    var logo: String?,
    var accountNo: String?,
    var bank: String?,
    var isVerified: String?,
    var status: String?,
    var balance: String?,
    var bankShortName: String?,
    var isDbaAccount: String?,
    var oyesMobileNo: String?,
    var empId: String?,
    var comapanyName: String?,
    var isAquireBankAccount: String?,
    var plainPhoneNumber: String?,
    var nominatingBankAccUpId: String?
)
