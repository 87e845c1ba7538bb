/*
 * Passes the screen's biometrics on/off choice straight to the Settings store, so the view model
 * itself keeps no copy of the flag.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.repository.MainRepository
import com.dorbetor.mobile.util.entity.Settings

class BioMetricsSettingsViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) :
    AndroidViewModel(application) {
    fun setBiometricsEnabled(enabled: Boolean) {
        settings.setBiometricsEnabled(enabled)
    }
}
