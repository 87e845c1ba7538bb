/*
 * Collects a mobile number and an email address and passes them to the view model's
 * validateAndSendOtp, then renders whatever the view model publishes back. onCreate inflates the
 * binding, wires the submit and back buttons, and subscribes to the view model's LiveData. Each
 * observer forwards to a small render helper. When otpVerified emits true, the screen opens
 * ActSelfUnlockMobileVerification and passes viewModel.initVerifiedData under the INIT_USER key.
 */
package com.dorbetor.mobile.v2.view.selfunlock

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.databinding.ActSelfUnlockHomeBinding
import com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockViewModel
import ui.UiMessage

class ActSelfUnlockHome : SelfUnlockHomeInjectable() {

    /**
     * Assigned in onCreate before any other method reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActSelfUnlockHomeBinding

    /**
     * Obtained through viewModels(), so the instance belongs to this activity and keeps its
     * LiveData values when the activity is recreated after a configuration change.
     */
    val viewModel: SelfUnlockViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActSelfUnlockHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The binding must already be set here, because both calls read views from it.
        setupUi()
        bindViewModel()
    }

    /**
     * Initializes UI-only configuration.
     */
    private fun setupUi() {
        binding.etMobile.editText.inputType = android.text.InputType.TYPE_CLASS_PHONE
        binding.etEmail.editText.inputType =
            android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        // Neither handler reads the View argument it receives.
        binding.btnSubmit.setOnClickListener { onSubmitClicked(it) }
        binding.btnBack.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Observes ViewModel LiveData and delegates rendering.
     */
    private fun bindViewModel() {
        viewModel.mobileNumberError.observe(this) { error ->
            showFirstFieldError(error)
        }

        viewModel.emailError.observe(this) { error ->
            showSecondFieldError(error)
        }

        viewModel.loading.observe(this) { isLoading ->
            handleLoadingState(isLoading)
        }

        // A null emission on errorState or snackbarState shows nothing; only a non-null UiMessage
        // opens a popup or a dialog.
        viewModel.errorState.observe(this) { uiMessage ->
            uiMessage?.let(::handleFirstStatus)
        }

        viewModel.snackbarState.observe(this) { uiMessage ->
            uiMessage?.let(::handleSecondStatus)
        }

        // Only true navigates; false is ignored by handleNavigateToVerification.
        viewModel.otpVerified.observe(this) { shouldNavigate ->
            handleNavigateToVerification(shouldNavigate)
        }

        viewModel.generalMessage.observe(this) { message ->
            showMessage(message)
        }
    }

    /**
     * Handles submit button click.
     * Passes the entered values to [SelfUnlockViewModel].
     */
    private fun onSubmitClicked(view: View) {
        // The raw Editable contents are passed untrimmed, and this screen does no checking of its
        // own.
        viewModel.validateAndSendOtp(
            mobileNumber = binding.etMobile.editText.text,
            email = binding.etEmail.editText.text
        )
    }

    /**
     * Handles close/back button click.
     */
    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Navigates to mobile verification activity.
     */
    private fun navigateToMobileVerification() {
        val intent = Intent(
            this,
            ActSelfUnlockMobileVerification::class.java
        )
        // This key must match the one ActSelfUnlockMobileVerification reads, because that screen
        // forces the extra to be a non-null SelfUnlockInitVerifiedData.
        intent.putExtra(
            "INIT_USER",
            viewModel.initVerifiedData
        )
        startActivity(intent)
    }

    private fun showFirstFieldError(error: String) {
        binding.etMobile.setError(error)
    }

    private fun showSecondFieldError(error: String) {
        binding.etEmail.setError(error)
    }

    private fun handleLoadingState(isLoading: Boolean) {
        showProgress(isLoading)
    }

    private fun handleFirstStatus(message: UiMessage) {
        showErrorPopUp(message)
    }

    private fun handleSecondStatus(message: UiMessage) {
        showErrorDialog(message)
    }

    private fun handleNavigateToVerification(shouldNavigate: Boolean) {
        if (shouldNavigate) {
            navigateToMobileVerification()
        }
    }

    private fun showMessage(message: String) {
        openContactMethods(this, message)
    }

    override fun onAuthResult(success: Boolean) {
        // no-op
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
