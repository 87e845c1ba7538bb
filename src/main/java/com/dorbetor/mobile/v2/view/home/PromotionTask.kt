package com.dorbetor.mobile.v2.view.home

import java.util.TimerTask

/**
 * Timer step of the promotion banners: shows the next banner, and the first again after the last.
 */
class PromotionTask(private val fragment: FavouriteHomeFragment) : TimerTask() {

    override fun run() {
        fragment.activity?.runOnUiThread {
            val pager = fragment.binding.vpBanner
            val count = pager.adapter?.count ?: 0
            if (count > 0) pager.currentItem = (pager.currentItem + 1) % count
        }
    }
}
