/*
 * Records in settings that a large promotion banner was shown, keeping its id as the previous one
 * and adding it to the set of shown ids.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.repository.MainRepository
import com.dorbetor.mobile.models.v2.promotions.PromotionLargeBannerModel
import com.dorbetor.mobile.models.v2.promotions.PromotionSharedPrefModel
import com.dorbetor.mobile.util.entity.Settings

class HomePromotionLargeViewModel internal constructor(
        private val mainRepository: MainRepository,
        private val settings: Settings, application: Application
) : AndroidViewModel(application) {

    fun recordPromotionShown(promoModel: PromotionLargeBannerModel) {
        // A missing or unreadable stored value falls back to a fresh model with previous id -1 and
        // an empty set, so the update below always has an object to write.
        val pref = try {
            settings.promotionSharedPref ?: PromotionSharedPrefModel(-1, HashSet())
        } catch (e: Exception) {
            PromotionSharedPrefModel(-1, HashSet())
        }
        pref.prevShownId = promoModel.id
        pref.alreadyShowedIds.add(promoModel.id)
        settings.promotionSharedPref = pref
        settings.promotionShown = true
    }
}
