/*
 * Lets the user pick one of three language codes with radio buttons. Picking one stores the code
 * through the view model, applies the locale and finishes the activity. The back key is ignored,
 * so there is no other way out. ActSplash opens this screen for a result and moves on once it
 * returns.
 */
package com.dorbetor.mobile.v2.view

import android.os.Bundle
import android.widget.CompoundButton
import androidx.activity.viewModels
import com.dorbetor.mobile.v2.viewmodel.SelectLanguageViewModel
import app.databinding.SelectLanguageBinding

class ActSelectLanguage : SelectLanguageActivityBase() {

    private lateinit var binding: SelectLanguageBinding
    private val viewModel: SelectLanguageViewModel by viewModels()

    /**
     * Acts only when the button becomes checked. The call with false that fires when another radio
     * takes over is ignored.
     */
    private fun onSiLanguageChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            viewModel.saveLanguage("si")
            applyLocale()
            closeScreen()
        }
    }

    private fun onEnLanguageChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            viewModel.saveLanguage("en")
            applyLocale()
            closeScreen()
        }
    }

    private fun onTaLanguageChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            viewModel.saveLanguage("ta")
            applyLocale()
            closeScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.version.text = "4.2.1"
        binding.sinhalaRadio.setOnCheckedChangeListener { buttonView, isChecked ->
            onSiLanguageChecked(buttonView, isChecked)
        }
        binding.englishRadio.setOnCheckedChangeListener { buttonView, isChecked ->
            onEnLanguageChecked(buttonView, isChecked)
        }
        binding.tamilRadio.setOnCheckedChangeListener { buttonView, isChecked ->
            onTaLanguageChecked(buttonView, isChecked)
        }
    }

    override fun onAuthResult(isAuthenticated: Boolean) {

    }

    private fun closeScreen() {
        finish()
    }

    /**
     * The body is empty and super is not called, so the back key leaves the screen open and only a
     * language choice closes it.
     */
    override fun onBackPressed() {

    }
}
