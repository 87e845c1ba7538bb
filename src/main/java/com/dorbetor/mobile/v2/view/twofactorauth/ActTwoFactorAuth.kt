/*
 * Lets the user choose e-mail or phone as the channel for a one-time code, and asks the view model
 * to send it. Card taps and the LiveData observers in onCreate connect the view model's loading,
 * message, hint, attempt and text streams to the screen. launchVerification opens the code-entry
 * screen with initVerifiedData. A RESULT_OK from that screen is passed up to this screen's caller.
 */
package com.dorbetor.mobile.v2.view.twofactorauth

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.databinding.TwoFacAuthBinding
import com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthViewModel

class ActTwoFactorAuth : BaseActivity() {

    lateinit var binding: TwoFacAuthBinding
    val viewModel: TwoFactorAuthViewModel by viewModels()

    /**
     * Request code for the verification launch, so onActivityResult can pick out its result.
     */
    private val VERIFICATION_REQUEST_CODE = 0x2EB0

    fun launchVerification() {
        val intent = Intent(this, ActTwoFactorAuthVerification::class.java)
        intent.putExtra("INIT_USER", viewModel.initVerifiedData)
        startActivityForResult(intent, VERIFICATION_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == viewModel.verificationLimit) {
            launchVerification()
        } else if (requestCode == VERIFICATION_REQUEST_CODE && resultCode == RESULT_OK) {
            // Success goes back as RESULT_OK with an empty Intent, so the caller learns only that
            // verification passed.
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    override fun onAuthResult(isAuthSuccess: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TwoFacAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI(binding.contentRoot)

        // Taps pass true and the automatic phone send below passes false; what the flag changes is
        // decided inside the view model.
        binding.iconRightArrowCardEmail.setOnClickListener { viewModel.callToSendOtpForAuthVerification("EMAIL", true) }
        binding.iconRightArrowCardPhone.setOnClickListener { viewModel.callToSendOtpForAuthVerification("PHONE", true) }
        binding.btnBack.setOnClickListener { finish() }

        viewModel.apply {
            loading.observe(this@ActTwoFactorAuth) { it -> showProgress(it) }
            message.observe(this@ActTwoFactorAuth) { showErrorPopUp(it) }
            viewType.observe(this@ActTwoFactorAuth) {}
            hint.observe(this@ActTwoFactorAuth) { contact -> openContactMethods(this@ActTwoFactorAuth, contact) }
            attemptState.observe(this@ActTwoFactorAuth) { attempt -> handleOtpError(attempt) }
            emailText.observe(this@ActTwoFactorAuth) { text -> binding.tvSendToEmail.text = text }
            phoneText.observe(this@ActTwoFactorAuth) { text -> binding.tvSendToMobile.text = text }
        }
        // Without a verified e-mail, only the phone method is offered and its code is sent right away
        if (!viewModel.isEmailVerified) {
            // INVISIBLE hides the e-mail card but keeps its space in the layout.
            binding.btnEmail.visibility = View.INVISIBLE
            this.viewModel.callToSendOtpForAuthVerification("PHONE", false)
        }

    }

    override fun onBackPressed() {
        finish()
    }
}
