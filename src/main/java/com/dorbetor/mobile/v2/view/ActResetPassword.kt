/*
 * Lets the user set a new password after a forgot-password OTP step. The verified OTP data from
 * the intent is handed to ResetPasswordViewModel first. Submit sends both field texts to the view
 * model for validation. Loading state, per-field errors given as string resource ids, and a result
 * message come back through LiveData. Each edit of the password field refreshes a weak, medium or
 * strong indicator.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.ForgotPasswordOtpVerify
import com.dorbetor.mobile.v2.viewmodel.ResetPasswordViewModel
import app.databinding.ActResetPasswordBinding

class ActResetPassword : ResetPasswordActivityBase() {

    val viewModel: ResetPasswordViewModel by viewModels()

    lateinit var binding: ActResetPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.apply {
            // The extra must be a ForgotPasswordOtpVerify under "FORGOT_PW_OTP"; if it is missing
            // or of another type, as? yields null and !! throws, so onCreate fails.
            forgotPasswordOtpVerify = (intent.getSerializableExtra("FORGOT_PW_OTP") as? ForgotPasswordOtpVerify)!!
        }

        binding.closeButton.setOnClickListener {
            val intent = Intent(this, ActLoginNew::class.java)
            startActivity(intent)
        }

        binding.submitButton.setOnClickListener {
            viewModel.validatePasswords(
                binding.passwordField.editText.text,
                binding.confirmField.editText.text
            )
        }

        binding.passwordField.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // passwordStrength may run twice per edit; any result other than "Weak" or
                // "Medium", including null, shows the strong indicator.
                if ("Weak".equals(viewModel.passwordStrength(s.toString()))){
                    binding.passwordField.setStrengthIndicator(binding.passwordField.getPW_STRENGTH_WEAK(), getString(R.string.weak))
                } else if ("Medium".equals(viewModel.passwordStrength(s.toString()))) {
                    binding.passwordField.setStrengthIndicator(binding.passwordField.getPW_STRENGTH_MEDIUM(), getString(R.string.medium))
                } else {
                    binding.passwordField.setStrengthIndicator(binding.passwordField.getPW_STRENGTH_STRONG(), getString(R.string.strong))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        viewModel.loading.observe(this) {
            showProgress(it)
        }

        viewModel.passwordError.observe(this) {
            // The view model posts string resource ids, which are resolved here, so a value that
            // is not a valid id would throw.
            binding.passwordField.setError(getString(it))
        }

        viewModel.confirmError.observe(this) {
            binding.confirmField.setError(getString(it))
        }

        viewModel.result.observe(this) {
            showErrorPopUp(it)
        }
    }

    private fun openLogin() {
        val intent = Intent(this, ActLoginNew::class.java)
        startActivity(intent)
    }

    override fun onAuthResult(result: Boolean) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode is compared with viewModel.step; resultCode and data are ignored, so
        // even a cancelled result leads to the login screen.
        if (requestCode == viewModel.step) openLogin()
    }
}
