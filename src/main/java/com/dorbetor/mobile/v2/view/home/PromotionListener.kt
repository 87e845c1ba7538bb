package com.dorbetor.mobile.v2.view.home

import android.content.Intent
import android.net.Uri

/**
 * Opens the link of a tapped promotion banner in the browser.
 */
class PromotionListener(private val fragment: FavouriteHomeFragment) : FavouriteHomeFragment.Callback {

    override fun onLinkSelected(link: String) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }
}
