/*
 * Mutable card data class; equality covers all nine properties, with flags stored as Strings.
 */
package com.dorbetor.mobile.models.v2.payment_source

data class AssociatedCard(
    var id: Int,
    var cardType: String,
    var cardNo: String,
    var upid: String,
    var nickname: String,
    var logo: String,
    var isDefault: String,
    var isVerified: String,
    var status: String
)
