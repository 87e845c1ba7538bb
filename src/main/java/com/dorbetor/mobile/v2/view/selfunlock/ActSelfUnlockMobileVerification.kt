/*
 * Runs the OTP step of self unlock by taking the SelfUnlockInitVerifiedData passed under
 * INIT_USER, initializing SelfUnlockMobileVerificationViewModel with it, and submitting four-digit
 * codes for verification. A code can be typed into etOtp, which submits it automatically, sent
 * with btnVerify, or delivered by SMSBroadCastReceiver through onSmsCode. The receiver is
 * registered in onCreate and unregistered in onDestroy. LiveData from the view model drives the
 * resend/countdown toggle, loading, errors and the verified flag, which opens ActLoginNew.
 */
package com.dorbetor.mobile.v2.view.selfunlock

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import com.dorbetor.mobile.R
import app.databinding.SelfUnlockMobileVerificationBinding
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockInitVerifiedData
import com.dorbetor.mobile.util.SMSBroadCastReceiver
import com.dorbetor.mobile.v2.view.ActLoginNew
import com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockMobileVerificationViewModel
import ui.UiMessage

class ActSelfUnlockMobileVerification : SelfUnlockMobileVerificationInjectable(),
    SMSBroadCastReceiver.SmsListener {

    lateinit var binding: SelfUnlockMobileVerificationBinding

    private var smsReceiver: SMSBroadCastReceiver? = null
    /**
     * Set by onSmsCode and never reset here; while it is true, the text watcher no longer submits
     * codes automatically.
     */
    var otpAutoFilled = false
        private set

    val viewModel:SelfUnlockMobileVerificationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelfUnlockMobileVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val initData = intent
            .getSerializableExtra("INIT_USER")
                as? SelfUnlockInitVerifiedData

        // Throws if the extra is missing or not a SelfUnlockInitVerifiedData; the view model must
        // be initialized before initVerifiedData is read below.
        viewModel.initialize(initData!!)

        smsReceiver = SMSBroadCastReceiver().apply {
            setListener(this@ActSelfUnlockMobileVerification)
        }
        registerReceiver(smsReceiver, IntentFilter().apply {
            addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        })
        // The listener is attached and the receiver registered before retrieval starts.
        smsReceiver!!.startSmsRetriever(this)

        // Hide all but the last three digits of the phone number
        val phone = viewModel.initVerifiedData.phone
        // Ten consecutive digits split into groups of 2, 5 and 3, so 0771234567 becomes
        // +94******567. A number without such a run is left unchanged and shown in full.
        val maskedPhone = phone.replace(Regex("(\\d{2})(\\d{5})(\\d{3})"), "+94******$3")
        println(maskedPhone)

        // Only otp_3 is watched, but the check uses the combined etOtp text and submits once that
        // text is exactly four characters long.
        binding.etOtp.otp_3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (binding.etOtp.getText().length == 4 && !otpAutoFilled) {
                    binding.btnVerify.background = getDrawable(
                        R.drawable.blue_fill_20dp
                    )
                    viewModel.verifyOtp(
                        binding.etOtp.getText()
                    )
                }
            }
        })
        binding.info.text =
            "${getString(R.string.please_enter_4digit_verification_code_sent_to)} $maskedPhone ${getString(
                R.string.via_sms
            )}"

        binding.btnBack.setOnClickListener { onBackClicked(it) }

        viewModel.showResend.observe(this) { show ->
            toggleResendView(show)
        }

        viewModel.countText.observe(this) { text ->
            showCountText(text)
        }

        viewModel.verified.observe(this) { navigate ->
            handleVerifiedNavigation(navigate)
        }

        viewModel.generalMessage.observe(this) { msg ->
            showErrorMessage(msg)
        }

        viewModel.loading.observe(this) { loading ->
            handleLoadingState(loading)
        }

        binding.tvResend.setOnClickListener{
            onResendClicked(it)
        }
        binding.btnVerify.setOnClickListener{
            onSubmitOtpClicked(it)
        }

        viewModel.errorState.observe(this) { message ->
            handleFirstStatus(message)
        }
        viewModel.snackbarState.observe(this) { message ->
            handleSecondStatus(message)
        }
    }

    override fun onDestroy() {
        // Unregistering here, before super.onDestroy, stops SMS callbacks from reaching a
        // destroyed activity.
        smsReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    /**
     * The system back action asks for confirmation, while btnBack finishes at once.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    private fun onBackClicked(view: View){
        finish()
    }

    private fun navigateToLogin() {
        val intent = Intent(this@ActSelfUnlockMobileVerification, ActLoginNew::class.java)
        startActivity(intent)
    }

    private fun onResendClicked(view : View){
        viewModel.resendOtp()
    }

    private fun showCountText(text: String?) {
        binding.tvCount.text = text
    }

    private fun showErrorMessage(message: String) {
        openContactMethods(this, message)
    }

    private fun handleVerifiedNavigation(navigate: Boolean) {
        if (navigate) {
            navigateToLogin()
        }
    }

    private fun toggleResendView(show: Boolean) {
        if (show) {
            binding.lytResend.visibility = View.VISIBLE
            binding.lytCount.visibility = View.GONE
        } else {
            binding.lytResend.visibility = View.GONE
            binding.lytCount.visibility = View.VISIBLE
        }
    }

    private fun handleLoadingState(loading: Boolean) {
        showProgress(loading)
    }

    private fun handleFirstStatus(message : UiMessage){
        showErrorPopUp(message)
    }

    private fun handleSecondStatus(message : UiMessage){
        showErrorDialog(message)
    }

    private fun onSubmitOtpClicked(view: View) {
        viewModel.verifyOtp(
            binding.etOtp.getText()
        )
    }

    private fun confirmExit() {
        val title = getString(R.string.caution)
        val message = getString(R.string.are_you_sure_exit_registration)
        showConfirmDialog(
            title,
            message,
            { openInitate(this@ActSelfUnlockMobileVerification) },
            {}
        )
    }

    override fun onAuthResult(success: Boolean) {

    }

    /**
     * After the retriever times out, the verify button is shown so that a typed code can be
     * submitted.
     */
    override fun onTimeout() {
        binding.btnVerify.visibility = View.VISIBLE
    }

    override fun onSmsCode(code: String?) {
        // The flag is set before setText, so the watcher fired by the field update does not submit
        // the same code a second time.
        otpAutoFilled = true
        binding.etOtp.setText(code)
        viewModel.verifyOtp(code!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The success code with RESULT_OK leads to login, and the contact code with
        // RESULT_CANCELED reopens the contact options with contactMessage. Any other combination
        // does nothing.
        if (requestCode == viewModel.successRequestCode && resultCode == RESULT_OK) {
            navigateToLogin()
        } else if (requestCode == viewModel.contactRequestCode && resultCode == RESULT_CANCELED) {
            openContactMethods(this, viewModel.contactMessage)
        }
    }
}
