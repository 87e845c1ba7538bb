/*
 * Shows the personal-details form that follows document identification. It rebuilds its own
 * EkycViewModel state from the REGISTRATION and FULLNAME extras and sets plain-text input on five
 * fields. View-model messages go to field errors, a progress indicator and an error popup, each
 * field error coming from its own LiveData wired in onCreate.
 */
package com.dorbetor.mobile.v2.view.ekyc

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.viewModels
import com.dorbetor.mobile.models.v2.ekyc.RegistrationCompleteRequest
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel
import app.databinding.EkycPersonalInfoBinding2
import ui.UiMessage

class ActEkycPersonalInfo : EkycPersonalInfoInjectable() {
    /**
     * Scoped to this activity by viewModels(), so it starts empty and is filled only from the
     * intent extras below.
     */
    private val viewModel: EkycViewModel by viewModels()

    lateinit var binding: EkycPersonalInfoBinding2

    override fun onAuthResult(success: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EkycPersonalInfoBinding2.inflate(layoutInflater)

        setContentView(binding.root)

        // TYPE_CLASS_TEXT without the multi-line flag gives a plain single-line text keyboard on
        // each of these five fields.
        binding.etSurName.editText.inputType = InputType.TYPE_CLASS_TEXT
        binding.etFirstName.editText.inputType = InputType.TYPE_CLASS_TEXT
        binding.etLastName.editText.inputType = InputType.TYPE_CLASS_TEXT
        binding.etHouseNo.editText.inputType = InputType.TYPE_CLASS_TEXT
        binding.etAddress1Line1.editText.inputType = InputType.TYPE_CLASS_TEXT

        // Both extras are required: the cast-then-!! here and the !! on FULLNAME throw if
        // ActEkycIdentification did not put them.
        viewModel.registrationRequest = (intent.getSerializableExtra("REGISTRATION") as? RegistrationCompleteRequest)!!
        viewModel.fullName = intent.getStringExtra("FULLNAME")!!

        binding.btnSave.setOnClickListener { v -> onSubmitClick(v) }

        viewModel.errorLive.observe(this) { uiMessage -> onUiStateChanged(uiMessage) }
        viewModel.loadingLive.observe(this) { enabled -> onLoadingChanged(enabled) }
        viewModel.loadingStatusLive.observe(this) { message -> showSurNameError(message) }
        viewModel.firstNameErrorLive.observe(this) { message -> showFirstNameError(message) }
        viewModel.lastNameErrorData.observe(this) { message -> showLastNameError(message) }
        viewModel.errorMessageLive.observe(this) { message -> showHouseNoError(message) }
        viewModel.lastNameErrorLive.observe(this) { message -> showAddressLine1Error(message) }
    }

    private fun onSubmitClick(view: View) {
    }

    private fun onLoadingChanged(loading: Boolean) {
        showProgress(loading)
    }

    private fun onUiStateChanged(uiMessage: UiMessage) {
        showErrorPopUp(uiMessage)
    }

    private fun showFirstNameError(error: String) {
        binding.etFirstName.setError(error)
    }

    private fun showHouseNoError(error: String) {
        binding.etHouseNo.setError(error)
    }

    private fun showLastNameError(error: String) {
        binding.etLastName.setError(error)
    }

    private fun showAddressLine1Error(error: String) {
        binding.etAddress1Line1.setError(error)
    }

    private fun showSurNameError(error: String) {
        binding.etSurName.setError(error)
    }
}
