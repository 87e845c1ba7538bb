/*
 * Describes one promotion with nullable text, image and link fields.
 */
package com.dorbetor.mobile.models.v2.promotions

/**
 * Unlike the large banner model, this is not Serializable, and its dates stay raw strings.
 */
data class PromotionModel(
        val id: Int,
        val title: String?,
        val description: String?,
        val createdDate: String,
        val expiryDate: String,
        val imagePath: String?,
        val priority: Int,
        val status: String,
        val referenceLink: String?)
