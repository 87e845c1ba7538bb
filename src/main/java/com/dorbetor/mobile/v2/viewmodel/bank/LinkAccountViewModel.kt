/*
 * Gives the link-account screen one action, clearing the stored account link, which it passes
 * straight to Settings.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.repository.MainRepository
import com.dorbetor.mobile.util.entity.Settings

class LinkAccountViewModel(private val repository: MainRepository, private val settings: Settings, application: Application) : AndroidViewModel(application) {

    fun clearAccountLink() {
        settings.clearAccountLink()
    }

}
