/*
 * Wraps a promotion list with a swipe time kept as a string.
 */
package com.dorbetor.mobile.models.v2.promotions

data class PromotionResponse(
        var swipeTime: String,
        var promotions: ArrayList<PromotionModel>)
