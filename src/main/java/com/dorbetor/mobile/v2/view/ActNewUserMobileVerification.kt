/*
 * Verifies a new user's mobile number with a 4-digit code. The code is either typed into the OTP
 * view or read from an incoming SMS by SMSBroadCastReceiver, and in both cases it is sent to
 * NewUserMobileVerficationViewModel.verifyOtp. Through LiveData, the view model drives the
 * countdown text, the switch between the countdown and resend views, progress and error popups.
 * When verified emits true, the InitRegisterUser received under "INIT_USER" is forwarded to
 * ActPersonalInfo. The SMS receiver is registered in onCreate and unregistered in onDestroy.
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
import app.databinding.NewUserMobileVerificationBinding
import com.dorbetor.mobile.models.v2.InitRegisterUser
import com.dorbetor.mobile.util.SMSBroadCastReceiver
import com.dorbetor.mobile.v2.viewmodel.NewUserMobileVerficationViewModel
import ui.UiMessage

class ActNewUserMobileVerification : NewUserMobileVerificationActivityBase(), SMSBroadCastReceiver.SmsListener {

    lateinit var binding: NewUserMobileVerificationBinding
    private val viewModel: NewUserMobileVerficationViewModel
            by viewModels()

    private lateinit var smsReceiver: SMSBroadCastReceiver
    /**
     * Set by onSmsCode so the text watcher below does not verify a second time once the SMS has
     * already filled in and submitted the code. It is never reset.
     */
    var otpAutoFilled = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NewUserMobileVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The as? cast turns a missing or differently typed extra into null, and !! then throws,
        // so this screen can only be started with an InitRegisterUser under "INIT_USER".
        viewModel.initRegisterUser = (intent.getSerializableExtra("INIT_USER") as? InitRegisterUser)!!
        smsReceiver = SMSBroadCastReceiver()
        smsReceiver.setListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Registered here and unregistered in onDestroy. The two must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(smsReceiver, intentFilter)
        smsReceiver.startSmsRetriever(this)

        val pattern = Regex("(\\d{3})(\\d{3})(\\d+)")
        val masked = pattern.replace("1234567890", "$1****$3")
        println(masked) // Output: 123****7890

        binding.etOtp.otp_3.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Only otp_3 is watched, but the check uses the full code length, so
                    // verification starts once all four digits are present, for example when the
                    // last digit of "4821" is typed.
                    if (binding.etOtp.getText().length == 4) {
                        if (!otpAutoFilled) {
                            binding.btnVerify.background = getDrawable(R.drawable.blue_fill_20dp)
                            viewModel.verifyOtp(binding.etOtp.getText())
                        }
                    }
                }
            })

        // Indices 3 to 9 of the prefixed number are replaced, so "+94771234567" becomes
        // "+94****67". The prefixed string needs at least 10 characters or replaceRange throws.
        binding.info.setText(getString(R.string.please_enter_4digit_verification_code_sent_to) + " " + ("+94" + viewModel.initRegisterUser.mobileNo).replaceRange(3..9, "****") + " " + getString(R.string.via_sms))
        binding.btnBack.setOnClickListener(this::onCloseClicked)

        viewModel.resendEnabled.observe(this){updateResendViews(it)}
        viewModel.timerText.observe(this){showOtp(it)}
        viewModel.verified.observe(this){onVerificationChecked(it)}
        viewModel.loading.observe(this){showLoading(it)}

        binding.tvResend.setOnClickListener(this::resendOtp)
        binding.btnVerify.setOnClickListener(this::submitOtp)
        viewModel.uiEvent.observe(this){onUiEvent(it)}
    }

    private fun onUiEvent(dialog: UiMessage){
        showErrorPopUp(dialog)
    }

    private fun showExitConfirmation() {
        showConfirmDialog(
            title = getString(R.string.caution),
            message = getString(R.string.are_you_sure_exit_registration),
            onYes = {openInitate(this)},
            onNo = {
            }
        )
    }

    private fun openPersonalInfo() {
        val intent = Intent(this, ActPersonalInfo::class.java)
        intent.putExtra("INIT_USER", viewModel.initRegisterUser)
        startActivity(intent)
    }

    private fun showOtp(otp: String) { binding.tvCount.setText(otp) }
    private fun onVerificationChecked(verified: Boolean){ if(verified) openPersonalInfo() }
    private fun showLoading(loading: Boolean){ showProgress(loading) }

    private fun updateResendViews(enabled: Boolean) {
        // Shows either the resend link or the countdown, never both.
        if (enabled) {
            binding.lytResend.setVisibility(View.VISIBLE)
            binding.lytCount.setVisibility(View.GONE)
        } else {
            binding.lytResend.setVisibility(View.GONE)
            binding.lytCount.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Sets the flag before filling the field, so any watcher call caused by setText finds it set
     * and skips its own verifyOtp. A null code makes the !! below throw.
     */
    override fun onSmsCode(code: String?) {
        otpAutoFilled = true
        binding.etOtp.setText(code)
        viewModel.verifyOtp(code!!) }

    override fun onTimeout() {
        binding.btnVerify.setVisibility(View.VISIBLE)
    }

    override fun onAuthResult(authorized: Boolean) {
    }

    override fun onDestroy() {
        unregisterReceiver(smsReceiver)
        super.onDestroy()
    }

    private fun resendOtp(view: View) {viewModel.resendOtp()}
    private fun submitOtp(view: View) {viewModel.verifyOtp(binding.etOtp.getText())}
    private fun onCloseClicked(view: View){ finish() }
    /**
     * Back asks for confirmation, and yes goes to openInitate rather than the previous screen. The
     * layout's back button, by contrast, just finishes the activity.
     */
    override fun onBackPressed() { showExitConfirmation() }
}
