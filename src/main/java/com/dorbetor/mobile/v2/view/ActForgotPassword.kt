/*
 * Runs a two-stage forgot-password screen in one layout: a mobile-number panel, then an email and
 * identity-number panel. Button clicks pass the raw field text to ForgotPasswordViewModel, and the
 * activity observes its streams to update errors, hints, labels, progress and popups. All
 * validation and state therefore live in the view model. When hintLoaded emits true, the mobile
 * panel is swapped for the email/NIC panel, and the back button undoes that swap before it
 * finishes the screen.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.viewModels
import com.dorbetor.mobile.v2.viewmodel.ForgotPasswordViewModel
import app.databinding.ActForgotPasswordBinding
import ui.UiMessage

class ActForgotPassword : ForgotPasswordActivityBase() {
    lateinit var binding: ActForgotPasswordBinding

    override fun onAuthResult(authenticated: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * The activity-scoped delegate keeps the same view model across configuration changes and is
     * resolved on first access of viewModel.
     */
    private val viewModelDelegate = viewModels<ForgotPasswordViewModel>()
    val viewModel: ForgotPasswordViewModel
        get() = viewModelDelegate.value

    private fun launchMobileVerify() {
        val verifyIntent = Intent(this,
            ActForgotPasswordMobileVerify::class.java)
        verifyIntent.putExtra("INIT_FORGOT_PW", viewModel.initForgotPassword)
        startActivity(verifyIntent)
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is matched against viewModel.resendLimit, not a constant, and
        // resultCode is ignored, so any result carrying that code opens the verify screen.
        if (requestCode == viewModel.resendLimit) {
            launchMobileVerify()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI(binding.contentRoot);

        // Each input type selects the matching soft keyboard: phone digits, email, or person-name
        // text.
        binding.etMobile.editText.inputType = InputType.TYPE_CLASS_PHONE

        binding.etEmail.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        binding.nic.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME

        binding.btnNext.setOnClickListener {
            viewModel.validateMobileNo(binding.etMobile.editText.text)
        }

        binding.btnSubmit.setOnClickListener {
            viewModel.verifyEmailNic(binding.etEmail.editText.text, binding.nic.editText.text)
        }

        // Observers use the activity as lifecycle owner, so they stop receiving updates once it is
        // destroyed.
        viewModel.loading.observe(this) {
            onLoadingChanged(this, it)
        }
        viewModel.mobileError.observe(this) {
            onMobileErrorChanged(this, it)
        }
        viewModel.hintLoaded.observe(this) {
            onEmailFieldVisibleChanged(this, it)
        }
        viewModel.type.observe(this) {
            onIdTypeChanged(this, it)
        }
        viewModel.email.observe(this) {
            onEmailHintChanged(this, it)
        }
        viewModel.emailError.observe(this) {
            onEmailErrorChanged(this, it)
        }
        viewModel.identity.observe(this) {
            onPassportHintChanged(this, it)
        }
        viewModel.nicError.observe(this) {
            onPassportErrorChanged(this, it)
        }
        // `message` carries a UiMessage shown as a popup, while `errorMessage` carries a plain
        // string passed to openContactMethods.
        viewModel.message.observe(this) {
            onErrorReceived(this, it)
        }
        viewModel.errorMessage.observe(this) {
            onMessageReceived(this, it)
        }

        binding.btnBack.setOnClickListener {
            // Back first returns from the email/NIC panel to the mobile panel, and only finishes
            // the screen from the first stage.
            if (binding.lytEmailNic.visibility == View.VISIBLE) {
                binding.lytEmailNic.visibility = View.GONE
                binding.lytMobile.visibility = View.VISIBLE
            } else {
                finish()
            }
        }
    }

    private fun onErrorReceived(
        activity: ActForgotPassword,
        uiMessage: UiMessage,
    ) {
        activity.showErrorPopUp(uiMessage)
    }

    private fun onMessageReceived(activity: ActForgotPassword, t: String) {
        activity.openContactMethods(activity,t)
    }

    private fun onLoadingChanged(activity: ActForgotPassword, t: Boolean) {
        activity.showProgress(t);
    }

    /**
     * The error value is a string resource id, resolved here to text.
     */
    private fun onMobileErrorChanged(activity: ActForgotPassword, t: Int) {
        activity.binding.etMobile.setError(activity.getString(t))
    }

    private fun onEmailFieldVisibleChanged(activity: ActForgotPassword, t: Boolean) {
        // A false value leaves the panels as they are, so this never switches back to the mobile
        // step.
        if (t) {
            activity.binding.lytEmailNic.visibility = View.VISIBLE
            activity.binding.lytMobile.visibility = View.GONE
        }
    }

    private fun onEmailHintChanged(activity: ActForgotPassword, t: String) {
        activity.binding.etEmail.editText.hint = t
    }

    private fun onEmailErrorChanged(activity: ActForgotPassword, t: Int) {
        activity.binding.etEmail.setError(activity.getString(t))
    }

    /**
     * Any value other than "NIC", including null, gets the passport text and label.
     */
    private fun onIdTypeChanged(activity: ActForgotPassword, t: String?) {
        if (t == "NIC") {
            activity.binding.tvForgotPasswordInfo.text = activity.getString(com.dorbetor.mobile.R.string.please_enter_email_forgot_password)
            activity.binding.nic.setTittle(activity.getString(com.dorbetor.mobile.R.string.nic_number))
        } else {
            activity.binding.tvForgotPasswordInfo.text = activity.getString(com.dorbetor.mobile.R.string.please_enter_email_forgot_password_passport)
            activity.binding.nic.setTittle(activity.getString(com.dorbetor.mobile.R.string.passport_number))
        }
    }

    private fun onPassportHintChanged(activity: ActForgotPassword, t: String) {
        activity.binding.nic.editText.hint = t;
    }

    private fun onPassportErrorChanged(activity: ActForgotPassword, t: Int) {
        activity.binding.nic.setError(activity.getString(t));
    }
}
