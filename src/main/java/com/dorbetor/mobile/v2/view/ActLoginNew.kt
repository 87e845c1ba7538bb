/*
 * Runs the login screen. Button clicks hand the typed mobile number and password to
 * LoginViewModel, and the activity reacts only through LiveData observers that show field errors,
 * progress and dialogs, or start follow-up calls on the base view model. A successful login goes
 * to startUserCheck with false, while an invalid grant goes to checkPhoneCustomer with true and
 * the view model's phone. When authorizedPhone emits, any stored account and session that belong
 * to a different user are cleared.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import app.databinding.LoginBinding
import com.dorbetor.mobile.ui.guest.ActGuestRegister
import com.dorbetor.mobile.v2.viewmodel.LoginViewModel
import account.AccountHelper
import ui.UiMessage

class ActLoginNew : LoginNewActivityBase() {

    lateinit var binding: LoginBinding
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI(binding.rootContainer)
        // Restricts the mobile field's keyboard to digits.
        binding.etMobile.editText.setInputType(InputType.TYPE_CLASS_NUMBER)
        binding.tvForgotPassWord.setOnClickListener(this::openForgotPassword)
        binding.btnNext.setOnClickListener(this::onLoginClicked)
        binding.btnRegister.setOnClickListener(this::openCreateAccount)
        binding.btnGuest.setOnClickListener(this::openGuestRegister)

        // The observers use this activity as lifecycle owner, so every result of validateAndLogin
        // reaches the screen only through these callbacks while the activity is alive.
        viewModel.mobileError.observe(this) { showUserIdError(it) }
        viewModel.passwordError.observe(this) { showPasswordError(it) }
        viewModel.loading.observe(this) { showLoading(it) }
        viewModel.dialogError.observe(this) { showDialogError(it) }
        // The string emitted by errorMessage is passed on as the token for openContactMethods, not
        // shown as an error.
        viewModel.errorMessage.observe(this) { onTokenReceived(it) }
        viewModel.authorizedPhone.observe(this) { handleSessionCheck(it) }
        viewModel.loginSuccess.observe(this) { submitLogin(it) }
        viewModel.invalidGrant.observe(this) { submitLoginWithDevice(it) }
    }

    private fun openCreateAccount(view: View) {
        startActivity(Intent(this, ActCreateAccount::class.java))
    }

    private fun openGuestRegister(view: View) {
        startActivity(Intent(this, ActGuestRegister::class.java))
    }

    private fun handleSessionCheck(customer: String) {
        try {
            clearStaleSession(customer)
        }
        catch (ex: Exception) {
            // Catches anything clearStaleSession lets through, including failures while clearing
            // settings, so a session check cannot crash the screen.
            Log.e("ERR", ex.message.toString()) }
    }

    // Drops the stored account and settings when another user than the saved one logs in.
    private fun clearStaleSession(customer: String) {
        // The name match ignores case, so "Alice" against a saved "alice" keeps everything, while
        // a missing saved name compares as unequal and leads to clearing.
        if (!customer.equals(app?.getSettings()?.getUserName(), ignoreCase = true)) {
            try {
                if (AccountHelper.getAccount(
                        getApplication()
                    ) != null) {
                    app?.getAccountManager(this)
                        ?.removeAccount(
                            AccountHelper.getAccount(
                                getApplication()
                            ), this, null, null
                        )
                }
            } catch (ex: Exception) {
                Log.e("ERR", ex.message.toString())
            }
            // The settings are cleared even when account removal throws, because that failure is
            // caught just above.
            app?.getSettings()?.clearSession()
            app?.getSettings()?.clearUserData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun openForgotPassword(view: View) {
        startActivity(Intent(this, ActForgotPassword::class.java))
    }

    /**
     * Passes the raw field contents without checking them. Validation happens in the view model,
     * and its outcome is reported through the observers set up in onCreate.
     */
    private fun onLoginClicked(view: View) {
        viewModel.validateAndLogin(
            binding.etMobile.editText.text, binding.etPassword.editText.text)
    }

    private fun submitLogin(customer: String) {
        getBaseViewModel().startUserCheck(customer, false)
    }

    private fun submitLoginWithDevice(customer: String) {
        getBaseViewModel().checkPhoneCustomer(customer, true, viewModel.phone)
    }

    private fun showUserIdError(error: String) {
        binding.etMobile.setError(error)
    }

    private fun showPasswordError(error: String) {
        binding.etPassword.setError(error)
    }
    private fun showLoading(b: Boolean) { showProgress(b) }
    private fun showDialogError(error: UiMessage) {
        showErrorPopUp(error)
    }
    private fun onTokenReceived(token: String) {
        openContactMethods(this, token)
    }

    override fun onAuthResult(authorized: Boolean) {
    }

    /**
     * Moves the whole task to the background instead of finishing this activity, so back leaves
     * the app with the login screen still in place.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }
}
