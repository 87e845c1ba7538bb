/*
 * Describes one large promotion banner: text, optional image and link, status, priority and
 * string-typed dates.
 */
package com.dorbetor.mobile.models.v2.promotions

import java.io.Serializable

/**
 * Serializable; its fields are all Int or String.
 */
data class PromotionLargeBannerModel(
        val id: Int,
        val title: String,
        val description: String,
        val imagePath: String?,
        val referenceLink: String?,
        val clickToAction: String?,
        val status: String,
        val priority: Int,
        val createdDate: String,
        val startDate: String,
        val expiryDate: String) : Serializable
