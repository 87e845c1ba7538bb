package com.dorbetor.mobile.models.v2.bank

/**
 * Body of the card association request; the expiry goes as year and month.
 */
data class CardAssociationRequest(
    val customerId: Int,
    val cardNumber: String,
    val expiryYear: String,
    val expiryMonth: String,
    val cvv: String,
    val nickName: String,
    val ipayAccountId: Int
)
