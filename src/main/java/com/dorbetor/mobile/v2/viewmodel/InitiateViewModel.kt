/*
 * Holds the language choice: the given string is written straight into settings, with no check of
 * its value.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.repository.MainRepository
import com.dorbetor.mobile.util.entity.Settings

class InitiateViewModel internal constructor(private val mainRepository: MainRepository, private val settings: Settings,
                                             application: Application
) : AndroidViewModel(application) {

    /**********************************************
     *  Save language to settings
     ***************************************************/
    fun saveLanguage(language: String) {
        // Only the settings field changes; nothing is emitted to observers.
        settings.language = language
    }

}
