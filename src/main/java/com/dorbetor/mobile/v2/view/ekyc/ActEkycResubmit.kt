/*
 * Shows why an eKYC submission was rejected and sends the user back into the matching capture step
 * to redo it. Remarks come from the launching intent or, failing that, from the view model's
 * fetch. The view model then emits on one of three LiveData streams, and each observer sets a
 * single step flag and restyles the screen. The next button reads those flags and launches
 * ActEkycHome for that step with request code 12100. The returned extras are copied into the view
 * model's registration request before processRejectRemarks is called again.
 */
package com.dorbetor.mobile.v2.view.ekyc

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.databinding.EkycResubmitBinding
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycResubmitViewModel
import ui.UiMessage

class ActEkycResubmit : EkycResubmitInjectable() {

    // ========== BINDINGS ==========
    lateinit var binding: EkycResubmitBinding

    // ========== FLAGS ==========
    private var isLivenessStep = false
    /**
     * Exactly one of these three flags is true after any show*Step call. All stay false until the
     * first remark is observed, and until then the next button does nothing.
     */
    private var isIdentificationStep = false
    private var isPersonalInfoStep = false
    /**
     * Keeps the layout's original description so the liveness and identification states can
     * restore it after the personal-info state has replaced it.
     */
    private var defaultDescriptionText: CharSequence = ""

    // ========== VIEW MODEL ==========
    private val viewModel: EkycResubmitViewModel by viewModels()

    // ========== ACTIVITY RESULT ==========
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // Only a successful result for the request code used by openEkycStep is copied back; a
            // cancelled result leaves the registration request unchanged and does not reprocess
            // remarks.
            requestCode == 12100 && resultCode == RESULT_OK -> {
                // Handle image paths
                try {
                    // Each extra is copied in its own try, so a failure on one still lets the
                    // others through. A null data makes every !! throw; each throw is caught and
                    // printed, and processRejectRemarks still runs.
                    if (data!!.hasExtra("kycImagePath")) {
                        viewModel.getRegistrationRequest().kycImagePath = data.getStringExtra("kycImagePath")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (data!!.hasExtra("docType")) {
                        viewModel.getRegistrationRequest().ekycDocType = data.getStringExtra("docType")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (data!!.hasExtra("nicImagePath")) {
                        viewModel.getRegistrationRequest().nicImagePath = data.getStringExtra("nicImagePath")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (data!!.hasExtra("nicOtherImagePath")) {
                        viewModel.getRegistrationRequest().nicOtherImagePath = data.getStringExtra("nicOtherImagePath")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Handle Name Fields
                try {
                    if (data!!.hasExtra("firstName")) {
                        viewModel.getRegistrationRequest().firstName = data.getStringExtra("firstName")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (data!!.hasExtra("lastName")) {
                        viewModel.getRegistrationRequest().lastName = data.getStringExtra("lastName")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Process reject remarks
                viewModel.processRejectRemarks()
            }
            // Any result for this code, whatever its resultCode, closes the screen and reports
            // RESULT_OK with an empty intent to this activity's caller.
            requestCode == 12101 -> {
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
    }

    // ========== INIT UI ========
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EkycResubmitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        defaultDescriptionText = binding.descriptionText.text

        try {
            // A missing or wrongly typed extra makes the safe cast yield null and the !! throw, so
            // the catch falls back to fetching the remarks from the view model.
            viewModel.onRejectRemarksReceived((intent.getSerializableExtra("rejectRemarkResponse") as? EkycRejectRemarkResponse)!!)
        } catch (e: Exception) {
            viewModel.fetchEkycRejectRemarks()
        }

        // Observers registered after the remarks are handed over still see them, since LiveData
        // delivers its latest value to an observer once it becomes active.
        observeLiveData()
        initClickListeners()
    }

    private fun observeLiveData() {
        viewModel.messageLive.observe(this, ::handleStateChanged)
        viewModel.loadingLive.observe(this, ::handleLoadingChanged)
        viewModel.imageNotClearRemarkLive.observe(this, ::showLivenessStep)
        viewModel.idDocumentRemarkLive.observe(this, ::showIdentificationStep)
        viewModel.personalDetailsRemarkLive.observe(this, ::showPersonalInfoStep)
    }

    private fun initClickListeners() {
        binding.nextButton.setOnClickListener(::onRetakeClicked)
        binding.backButton.setOnClickListener(::onBackClicked)
    }

    private fun handleStateChanged(message: UiMessage) {
        showErrorPopUp(message)
    }

    private fun handleLoadingChanged(loading: Boolean) {
        showProgress(loading)
    }

    // ========== ON CLICKS ==========

    private fun onRetakeClicked(v: View) {
        when {
            isLivenessStep -> openEkycStep("FragEkycLivenessDetection")
            isIdentificationStep -> openEkycStep("FragEkycIdentification")
            isPersonalInfoStep -> openEkycStep("FragEkycPersonalInfo")
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    // ========== NAVIGATION ==========

    private fun openEkycStep(step: String) {
        val intent = Intent(this, ActEkycHome::class.java).apply {
            putExtra("param", step)
            putExtra("isResubmitProcess", true)
        }
        // Request code 12100 is what onActivityResult matches to copy the returned extras back
        // into the registration request.
        startActivityForResult(intent, 12100)
    }

    // ========== UI STATE MANAGEMENT ==========

    private fun showLivenessStep(message: String) {
        isLivenessStep = true
        isIdentificationStep = false
        isPersonalInfoStep = false

        binding.messageText.text = message
        binding.descriptionText.text = defaultDescriptionText
        binding.remarkIcon.setImageResource(R.drawable.ekyc_reject)
        binding.instructionText.visibility = View.VISIBLE
        binding.nextButton.text = getString(R.string.ekyc_home_take_selfie)
    }

    private fun showIdentificationStep(message: String) {
        isLivenessStep = false
        isIdentificationStep = true
        isPersonalInfoStep = false

        binding.messageText.text = message
        binding.descriptionText.text = defaultDescriptionText
        binding.remarkIcon.setImageResource(R.drawable.ic_ekyc_identification_doc)
        binding.instructionText.visibility = View.VISIBLE
        binding.nextButton.text = getString(R.string.capture)
    }

    private fun showPersonalInfoStep(message: String) {
        isLivenessStep = false
        isIdentificationStep = false
        isPersonalInfoStep = true

        binding.messageText.text = message
        // Unlike the other two states, this one replaces the description and hides the
        // instructions, which is why the default text is saved in a field.
        binding.descriptionText.text = getString(R.string.persional_info_msg)
        binding.remarkIcon.setImageResource(R.drawable.ekyc_reject)
        binding.instructionText.visibility = View.GONE
        binding.nextButton.text = getString(R.string.update)
    }

    override fun onAuthResult(authenticated: Boolean) {
        // No-op
    }
}
