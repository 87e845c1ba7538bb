/*
 * Holds one associated contract record; every field is non-null, and flags, dates and amounts stay
 * as unparsed strings.
 */
package com.dorbetor.mobile.models.v2.payment_source

data class AssociatedRenreZo(
    var id: Int,
    var contractNo: String,
    var expiryDate: String,
    var isExpriyed: String,
    var upid: String,
    var nickname: String,
    var logo: String,
    var isDefault: String,
    var isVerified: String,
    var status: String,
    var availableAmount: String
)
