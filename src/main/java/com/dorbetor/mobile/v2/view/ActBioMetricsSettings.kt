package com.dorbetor.mobile.v2.view

import android.os.Bundle
import androidx.activity.viewModels
import app.databinding.BioMetricsSettingsBinding
import com.dorbetor.mobile.v2.viewmodel.BioMetricsSettingsViewModel

/**
 * Offers fingerprint login after the PIN is set. Either choice is saved and lets the caller go on
 * (RESULT_OK); back leaves the setting as it was.
 */
class ActBioMetricsSettings : BioMetricsSettingsActivityBase() {

    private lateinit var binding: BioMetricsSettingsBinding
    private val viewModel: BioMetricsSettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BioMetricsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnEnable.setOnClickListener { choose(true) }
        binding.btnNotNow.setOnClickListener { choose(false) }
        binding.btnBack.setOnClickListener { finish() }
    }

    private fun choose(enabled: Boolean) {
        viewModel.setBiometricsEnabled(enabled)
        setResult(RESULT_OK)
        finish()
    }

    override fun onAuthResult(isSuccess: Boolean) {}
}
