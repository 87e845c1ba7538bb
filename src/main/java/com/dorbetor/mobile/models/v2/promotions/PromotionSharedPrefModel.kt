/*
 * Tracks the last shown promotion id and the set of ids already shown.
 */
package com.dorbetor.mobile.models.v2.promotions

import java.io.Serializable

data class PromotionSharedPrefModel(
        var prevShownId: Int,
        var alreadyShowedIds: HashSet<Int>
) : Serializable
