/*
 * Saves the chosen language by handing it straight to Settings; no state here.
 */
package com.dorbetor.mobile.v2.viewmodel

import androidx.lifecycle.ViewModel
import com.dorbetor.mobile.util.entity.Settings

class SelectLanguageViewModel(private val settings: Settings): ViewModel() {

    fun saveLanguage(language:String){
        settings.setLanguage(language)
    }
}
