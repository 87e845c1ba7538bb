/*
 * Verifies a password-reset one-time code sent by SMS and then opens the reset screen. The code
 * can arrive in three ways. The SMS Retriever broadcast fills the field and verifies at once. If
 * the code is typed by hand, a text watcher verifies once four digits are present. After a
 * retriever timeout, the verify button is shown and verifies on tap. The view model does the
 * checking and drives the screen through observed state: loading, success, field errors, error
 * dialogs and the resend countdown. The SMS receiver is registered in onCreate and released in
 * onDestroy.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.InitForgotPassword
import com.dorbetor.mobile.util.SMSBroadCastReceiver
import com.dorbetor.mobile.v2.viewmodel.ForgotPasswordMobileVerifyViewModel
import app.databinding.ActForgotPasswordMobileVerifyBinding

class ActForgotPasswordMobileVerify : ForgotPasswordMobileVerifyActivityBase(), SMSBroadCastReceiver.SmsListener {
    lateinit var binding: ActForgotPasswordMobileVerifyBinding
    private val viewModel by viewModels<ForgotPasswordMobileVerifyViewModel>()
    /**
     * Set once the SMS path has supplied the code, so the typing watcher does not send a second
     * verification for the same digits.
     */
    var otpFilled = false
        private set
    private var smsReceiver: SMSBroadCastReceiver? = null

    override fun onSmsCode(code: String?) {
        // Set before the text is written so that any watcher fired by the fill sees it and skips
        // its own verification.
        otpFilled = true
        binding.etOtp.setText(code)
        viewModel.verifyOtp(code!!)
    }
    override fun onTimeout() {
        // Auto-retrieval gave up, so the manual verify button becomes the way to submit a typed
        // code.
        binding.btnVerify.visibility = View.VISIBLE
    }
    override fun onAuthResult(success: Boolean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActForgotPasswordMobileVerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The launching intent must carry an InitForgotPassword under this key; if it is absent or
        // of another type, the safe cast yields null and the !! throws.
        viewModel.initForgotPassword = (intent.getSerializableExtra("INIT_FORGOT_PW") as? InitForgotPassword)!!
        // Listen for the SMS Retriever broadcast so the OTP can be filled in automatically
        smsReceiver = SMSBroadCastReceiver()
        smsReceiver!!.setListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        registerReceiver(smsReceiver, intentFilter)
        smsReceiver!!.startSmsRetriever(this)
        binding.etOtp.otp_3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Verify as soon as all four digits were typed by hand
                if (binding.etOtp.getText().length == 4) {
                    if (!otpFilled) {
                        binding.btnVerify.background = getDrawable(R.drawable.blue_fill_20dp)
                        viewModel.verifyOtp(binding.etOtp.getText())
                    }
                }
            }
        })

        viewModel.loading.observe(this) {
            showProgress(it)
        }
        viewModel.verifySuccess.observe(this) {
            // On success the verified result goes to the reset screen as an extra, and this screen
            // stays on the back stack behind it.
            startActivity(Intent(this, ActResetPassword::class.java).apply {
                putExtra("FORGOT_PW_OTP", viewModel.forgotPasswordOtpVerify)
            })
        }
        viewModel.otpFieldError.observe(this) {
            // A null error message becomes an empty string before the contact options are opened.
            openContactMethods(this, it.orEmpty())
        }
        viewModel.resendEnabled.observe(this) {
            // The resend link and the countdown are never shown together: enabled shows resend,
            // otherwise the countdown whose text comes from timerText.
            if (it) {
                binding.lytResend.visibility = View.VISIBLE
                binding.lytCount.visibility = View.GONE
            } else {
                binding.lytResend.visibility = View.GONE
                binding.lytCount.visibility = View.VISIBLE
            }
        }
        viewModel.timerText.observe(this) {
            binding.tvCount.text = it
        }
        binding.btnVerify.setOnClickListener {
            viewModel.verifyOtp(binding.etOtp.getText())
        }
        binding.tvResend.setOnClickListener {
            viewModel.resendOtp()
        }
        viewModel.dialog.observe(this) {
            it?.let(::showErrorPopUp)
        }
        binding.btnBack.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // Pairs with registerReceiver in onCreate so the SMS listener does not outlive the
        // activity.
        smsReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onBackPressed() {
        finish()
    }
}
