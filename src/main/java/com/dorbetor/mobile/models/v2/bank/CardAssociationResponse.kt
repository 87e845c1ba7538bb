package com.dorbetor.mobile.models.v2.bank

/**
 * Result of a card association: the stored card and, when the card needs 3-D Secure, the page
 * that verifies it.
 */
data class CardAssociationResponse(
    val cardAsiData: CardAsiData?,
    val card3dsData: Card3dsData?,
    private val is3DSProcess: String?
) {
    fun is3DSProcess(): String? = is3DSProcess

    data class CardAsiData(val cardUpId: String)

    data class Card3dsData(val webUrl: String?, val cardReferenceNo: String?)
}
