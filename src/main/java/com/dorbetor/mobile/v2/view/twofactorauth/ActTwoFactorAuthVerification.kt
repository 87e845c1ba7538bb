/*
 * Collects a four-character one-time code and hands it to the view model's verifyOtp. The code is
 * either typed or filled in from an SMS Retriever broadcast. onCreate reads the INIT_USER extra
 * into the view model first, because the titles, back handling and exit prompts all branch on its
 * method and isEmailVerified. Observers turn timer, resend, loading and error streams into view
 * changes. Leaving the screen always goes through a confirmation dialog.
 */
package com.dorbetor.mobile.v2.view.twofactorauth

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import app.databinding.ActTwoFactorAuthVerificationBinding
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthVerificationData
import com.dorbetor.mobile.util.SMSBroadCastReceiver
import com.dorbetor.mobile.v2.view.ActLoginNew
import com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthVerificationViewModel

class ActTwoFactorAuthVerification : BaseVerificationActivity(), SMSBroadCastReceiver.SmsListener {

    lateinit var binding: ActTwoFactorAuthVerificationBinding
    val viewModel: TwoFactorAuthVerificationViewModel by viewModels()

    private lateinit var smsReceiver: SMSBroadCastReceiver
    /**
     * Set when a code arrives by SMS, so the text watcher does not verify that code a second time.
     */
    var otpFilled = false
        private set

    /**
     * The flag is raised before setText, so that if filling the field fires the otp_3 watcher, it
     * skips its own verifyOtp call.
     */
    override fun onSmsCode(code: String?) {
        otpFilled = true
        binding.otpField.setText(code)
        viewModel.verifyOtp(code!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result carrying verifyRequestId closes this screen with RESULT_OK for the caller.
        if (requestCode == viewModel.verifyRequestId) {
            setResult(RESULT_OK, Intent())
            finish()
        } else {
            viewModel.resendRequestId
        }
    }

    override fun onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(smsReceiver)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Same rule as the on-screen back button in onCreate.
        if ("PHONE" == viewModel.initVerifiedData.method && !viewModel.initVerifiedData.isEmailVerified) confirmExitPhone()
        else confirmExitGeneric()
    }

    override fun onAuthResult(isAuthSuccess: Boolean) {}

    override fun onTimeout() {
        // Shows the manual verify button, so the entered code can still be submitted by hand.
        binding.btnVerify.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActTwoFactorAuthVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The caller must put a TwoFactorAuthVerificationData under INIT_USER. If it is missing or
        // of another type, as? yields null and !! throws.
        viewModel.initVerifiedData = (intent.getSerializableExtra("INIT_USER") as? TwoFactorAuthVerificationData)!!

        // Listen for the SMS Retriever broadcast so the code can be filled in automatically
        smsReceiver = SMSBroadCastReceiver().apply { setListener(this@ActTwoFactorAuthVerification) }
        val intentFilter = IntentFilter().apply { addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED") }
        registerReceiver(smsReceiver, intentFilter)
        smsReceiver.startSmsRetriever(this)

        if ("PHONE" == viewModel.initVerifiedData.method) {
            binding.tvTitleHeader.text = getString(R.string.title_mobile_verification)
            binding.title.text = getString(R.string.title_mobile_verification)
            binding.info.text = getString(R.string.enter_verification_code_sent_to_phone)
        } else {
            binding.tvTitleHeader.text = getString(R.string.title_email_verification)
            binding.title.text = getString(R.string.title_email_verification)
            binding.info.text = getString(R.string.enter_verification_code_sent_to_email)
        }

        binding.otpField.otp_3.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only otp_3 is watched. After it changes, getText() is verified when it has
                // exactly 4 characters and no SMS code filled it: "1234" is sent, "123" is not.
                if (binding.otpField.getText().length == 4 && !otpFilled) viewModel.verifyOtp(binding.otpField.getText())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.btnBack.setOnClickListener {
            if ("PHONE" == viewModel.initVerifiedData.method && !viewModel.initVerifiedData.isEmailVerified) confirmExitPhone()
            else confirmExitGeneric()
        }

        viewModel.apply {
            timerFinished.observe(this@ActTwoFactorAuthVerification) {
                // true shows the resend row and hides the countdown, and false does the reverse,
                // so only one of them is visible at a time.
                if (it) {
                    binding.lytResend.visibility = View.VISIBLE
                    binding.lytCount.visibility = View.GONE
                } else {
                    binding.lytResend.visibility = View.GONE
                    binding.lytCount.visibility = View.VISIBLE
                }
            }
            timer.observe(this@ActTwoFactorAuthVerification) { binding.tvCount.text = it }
            // Only true acts, by calling clearSession; false changes nothing.
            resendEnabled.observe(this@ActTwoFactorAuthVerification) { enable -> if (enable) clearSession() }
            errorMessage.observe(this@ActTwoFactorAuthVerification) { error -> openContactMethods(this@ActTwoFactorAuthVerification, error) }
            loading.observe(this@ActTwoFactorAuthVerification) { loading -> showProgress(loading) }
        }

        binding.tvResend.setOnClickListener { viewModel.resendOtp() }
        binding.btnVerify.setOnClickListener { viewModel.verifyOtp(binding.otpField.getText()) }

        viewModel.message.observe(this) { message -> showErrorPopUp(message) }
        viewModel.secondaryMessage.observe(this) { message -> showErrorDialog(message) }
        viewModel.attemptsRemaining.observe(this) { attempt -> handleOtpError(attempt) }
    }

    private fun navigateToLogin() {
        startActivity(Intent(this, ActLoginNew::class.java))
        finish()
    }

    private fun confirmExitPhone() {
        // The wording depends only on method: EMAIL gets the e-mail prompt, and any other value
        // gets the mobile prompt.
        val errorMessage = if ("EMAIL" == viewModel.initVerifiedData.method) getString(R.string.are_you_sure_exit_email_verification)
        else getString(R.string.are_you_sure_exit_mobile_verification)
        // Confirming starts ActLoginNew and finishes without setResult; answering no just closes
        // the dialog.
        showConfirmDialog(getString(R.string.caution), errorMessage, onYes = { navigateToLogin() }, onNo = {})
    }

    private fun confirmExitGeneric() {
        val errorMessage = if ("EMAIL" == viewModel.initVerifiedData.method) getString(R.string.are_you_sure_exit_email_verification)
        else getString(R.string.are_you_sure_exit_mobile_verification)
        // Confirming ends this screen with RESULT_CANCELED for the launching screen.
        showConfirmDialog(getString(R.string.caution), errorMessage, onYes = {
            setResult(RESULT_CANCELED, Intent())
            finish()
        }, onNo = {})
    }
}
