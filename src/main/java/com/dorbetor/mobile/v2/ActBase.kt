/*
 * An abstract base activity that shares a BaseViewModel and runs the navigation after sign-in and
 * security checks. onCreate applies the stored language and subscribes to the view model's
 * LiveData. Each emission opens a screen, a dialog or the progress overlay. Screens started for a
 * result return through onActivityResult, which matches the request code against local constants
 * and codes held by the view model, then starts the next step. One such chain is PIN setup, then a
 * biometric check, then navigateAfterAuth, which goes to a pending payment link, a utility
 * merchant, a payment-source fetch or home. Subclasses must implement onAuthResult.
 */
package com.dorbetor.mobile.v2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.biometric.BiometricManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorbetor.mobile.R
import com.dorbetor.mobile.ui.common.ActCommon
import com.dorbetor.mobile.ui.deep_link.ActPaymentRequestByLink
import app.network.PaymentLauncher
import com.dorbetor.mobile.ui.settings.ActPin
import com.dorbetor.mobile.util.entity.Settings
import com.dorbetor.mobile.v2.view.ActBioMetricsSettings
import com.dorbetor.mobile.v2.view.ActErrorPopUp
import com.dorbetor.mobile.v2.view.ActErrorPopUpDialog
import com.dorbetor.mobile.v2.view.ActGuidedWalkScreen
import com.dorbetor.mobile.v2.view.ActInitate
import com.dorbetor.mobile.v2.view.ActIpayContactMethods
import com.dorbetor.mobile.v2.view.ActUpdateOldRegisteredCustomer
import com.dorbetor.mobile.v2.view.ActWelcomeToIpay
import com.dorbetor.mobile.v2.view.AuthRequest
import com.dorbetor.mobile.v2.view.bank.ActAddBankOrCard
import com.dorbetor.mobile.v2.view.ekyc.ActEkycHome
import com.dorbetor.mobile.v2.view.ekyc.ActEkycResubmit
import com.dorbetor.mobile.v2.view.home.ActHome
import com.dorbetor.mobile.v2.view.selfunlock.ActSelfUnlockHome
import com.dorbetor.mobile.v2.view.twofactorauth.ActTwoFactorAuth
import com.dorbetor.mobile.v2.viewmodel.BaseViewModel
import ui.UiMessage
import java.util.Locale

abstract class ActBase : HiltBaseActivity() {

    /**
     * viewModels scopes the instance to this activity, so it outlives configuration changes but is
     * not shared with other activities.
     */
    private val viewModel by viewModels<BaseViewModel>()
    /**
     * Set by applyLocale to the locale it last applied.
     */
    private var currentLocale: Locale? = null

    /** True once a screen of this kind has been shown in this process. */
    var isForeground = false

    /** The shared view model of these screens (a screen's own viewModel may hide this one). */
    fun getBaseViewModel(): BaseViewModel = viewModel

    /** Opens the payment request a link's shared code names. */
    private fun openPaymentRequestLink(ref: String?) {
        val intent = Intent(this, ActPaymentRequestByLink::class.java)
        // "ref" carries the link's code and "from" marks the request as coming from a link.
        intent.putExtra("ref", ref)
        intent.putExtra("from", "LINK")
        startActivity(intent)
    }

    /** Opens the bill payment of the utility merchant a link's shared code names. */
    private fun loadUtilityMerchant(tag: String?) {
        // A null or non-numeric tag returns without any fetch. For example, "42" gives 42, while
        // "abc" stops here.
        val merchantId = tag?.toIntOrNull() ?: return
        PaymentLauncher(this).fetchUtilityMerchant(merchantId, 0, 0)
    }

    /**
     * These codes must differ from each other and from the view model's codes. onActivityResult
     * takes the first equal branch, so a view-model code equal to one of these would never be
     * reached.
     */
    private val pinRequestCode = 11001
    private val addBankRequestCode = 15001
    private val bioMetricsRequestCode = 11002
    private val updateCustomerRequestCode = 11900
    private val twoFactorRequestCode = 11950

    private fun checkBiometricAndProceed() {
        val biometricManager = BiometricManager.from(this)
        // Only BIOMETRIC_SUCCESS (hardware present and a weak biometric enrolled) shows the
        // biometrics settings. Any other status skips straight to navigateAfterAuth.
        val canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            openBioMetricsSettings()
        } else {
            navigateAfterAuth()
        }
    }

    private fun openSelfUnlock() {
        Intent(this, ActSelfUnlockHome::class.java).also { startActivity(it) }
    }

    private fun openBioMetricsSettings() {
        startActivityForResult(
            Intent(this, ActBioMetricsSettings::class.java),
            bioMetricsRequestCode
        )
    }

    private fun openEkycHome() {
        startActivityForResult(Intent(this, ActEkycHome::class.java), 0)
    }

    private fun openEkycResubmit() {
        val intent = Intent(this, ActEkycResubmit::class.java)
        intent.putExtra("rejectRemarkResponse", viewModel.rejectRemarkResponse)
        // Request code 12003 matches the branch in onActivityResult that ignores this result.
        startActivityForResult(intent, 12003)
    }

    private fun openPinSetup() {
        val intent = Intent(this, ActPin::class.java)
        intent.putExtra("hide_back", true)
        intent.putExtra("security_type", 100)
        // When this returns RESULT_OK, onActivityResult runs checkBiometricAndProceed.
        startActivityForResult(intent, pinRequestCode)
    }

    private fun openTwoFactorAuth() {
        startActivityForResult(Intent(this, ActTwoFactorAuth::class.java), twoFactorRequestCode)
    }

    private fun openUpdateCustomer() {
        startActivityForResult(
            Intent(this, ActUpdateOldRegisteredCustomer::class.java),
            updateCustomerRequestCode
        )
    }

    private fun openPaymentPin() {
        val intent = Intent(this, ActPin::class.java)
        intent.putExtra("security_type", 101)
        intent.putExtra("pin_desc", getString(R.string.pin_desc_auth_payment))
        // Request code 101 matches the branch that calls navigateAfterAuth on RESULT_OK.
        startActivityForResult(intent, 101)
    }

    fun openHome(context: Context) {
        // From ActWelcomeToIpay the user goes to the guided walk screen instead of home.
        val intent: Intent = if (context is ActWelcomeToIpay) {
            Intent(context, ActGuidedWalkScreen::class.java)
        } else {
            Intent(context, ActHome::class.java)
        }

        // NEW_TASK with CLEAR_TASK finishes the existing task's activities, so Back cannot return
        // to the screens that led here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The context only picks the target and builds the intent. The activity is always started
        // from this one.
        this.startActivity(intent)
    }

    fun openInitate(context: Context) {
        val intent: Intent = Intent(context, ActInitate::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        this.startActivity(intent)
    }

    fun openAddBankOrCard() {
        startActivityForResult(Intent(this, ActAddBankOrCard::class.java), addBankRequestCode)
    }

    private fun navigateAfterAuth() {
        when {
            // Order matters: an active session takes the pending link before a paused flow is
            // checked. pendingAction is used as the link's reference.
            ActCommon.isSessionActive -> {
                openPaymentRequestLink(ActCommon.pendingAction)
            }

            ActCommon.isFlowPaused -> {
                loadUtilityMerchant(ActCommon.pendingTag)
            }

            else -> {
                val settings = app.getSettings()
                if (!settings.hasPaymentSource()) {
                    // With no payment source, home is not opened here. The view model fetches
                    // sources, and a true sourcesVerified later opens home through
                    // onHomeNavigationChanged.
                    viewModel.fetchPaymentSources("N", true)
                } else {
                    openHome(this@ActBase)
                }
            }
        }
    }

    fun openWelcome() {
        startActivity(Intent(this, ActWelcomeToIpay::class.java))
    }

    fun openContactMethods(context: Context, message: String) {
        val intent = Intent(context, ActIpayContactMethods::class.java)
        intent.putExtra("message", message)
        startActivity(intent)
    }

    private fun handleSecurityPassed() {
        // Reached when the appCode request returns RESULT_OK, and it ends the session by logging
        // out.
        performLogout()
    }

    fun handleOtpError(type: Int) {
        // Type 0 shows the resend-limit message and type 1 the verification-limit message, both on
        // the contact-methods screen. Any other type does nothing.
        when (type) {
            0 -> {
                val errorPopUp = getString(R.string.two_fact_auth_otp_resend_exceed)
                openContactMethods(this, errorPopUp)
            }

            1 -> {
                val errorPopUp = getString(R.string.two_fact_auth_otp_verification_exceed)
                openContactMethods(this, errorPopUp)
            }

            else -> {

            }
        }
    }

    override fun dialPhone() {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + "0110000000")

        // ACTION_CALL needs CALL_PHONE. Without it, this method requests the permission instead of
        // placing the call.
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED
        )
            startActivity(intent)
        else
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CALL_PHONE),
                0
            )
    }

    override fun showProgress(value: Boolean) {
        // The !! throws unless the current layout has a RelativeLayout with id rippleHolder. Every
        // subclass layout that shows progress needs one.
        var layout = findViewById<RelativeLayout>(R.id.rippleHolder)!!
        if (value) {
            // isShown is false when an ancestor is hidden as well, so the checks compare what is
            // on screen, not just this view's own visibility.
            if (!layout.isShown)
                layout.visibility = View.VISIBLE
        } else {
            if (layout.isShown)
                layout.visibility = View.GONE
        }
    }

    fun showConfirmDialog(
        title: String,
        message: String,
        onYes: () -> Unit,
        onNo: () -> Unit
    ) {

        val dialog = Dialog(this)
        // Only the buttons close the dialog on touch. The Back key can still cancel it, and then
        // neither callback runs.
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box))
        dialog.setContentView(R.layout.common_popup_layout)

        // The !! calls require common_popup_layout to contain all four ids.
        val btnYes = dialog.findViewById<Button>(R.id.btnYes)!!
        val btnNo = dialog.findViewById<Button>(R.id.btnNo)!!
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)!!
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)!!

        tvTitle.text = title
        tvMessage.text = message

        btnYes.setOnClickListener {
            // The dialog is dismissed before the callback, so a callback that opens another screen
            // or dialog does not leave this one on top.
            dialog.dismiss()
            onYes()
        }
        btnNo.setOnClickListener {
            dialog.dismiss()
            onNo()
        }

        dialog.show()
    }

    /**
     * Called with true when the AuthRequest screen returns RESULT_OK, and with false for any other
     * result, including a cancel.
     */
    abstract fun onAuthResult(isSuccess: Boolean)

    fun showErrorPopUp(error: UiMessage) {
        val intent = Intent(this, ActErrorPopUp::class.java)
        intent.putExtra("error", error)
        // A request code above 0 means the caller wants the popup's result back. A code of 0 or
        // below starts it without expecting one.
        if (error.requestCode > 0)
            startActivityForResult(intent, error.requestCode)
        else startActivity(intent)
    }

    fun showErrorDialog(error: UiMessage) {
        val intent = Intent(this, ActErrorPopUpDialog::class.java)
        intent.putExtra("error", error)
        // The same rule as showErrorPopUp: a positive requestCode routes the dialog's result back
        // through onActivityResult.
        if (error.requestCode > 0)
            startActivityForResult(intent, error.requestCode)
        else startActivity(intent)
    }

    fun clearSession() {
        // This only asks the view model to refresh the profile. It runs after two-factor
        // authentication returns RESULT_OK.
        viewModel.refreshProfile()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches are tried in order and the first match wins. The AuthRequest code is checked
        // first and handled for every result code.
        if (requestCode == AuthRequest.getRequestCode()) onAuthResult(resultCode == RESULT_OK) else if (requestCode == pinRequestCode && resultCode == RESULT_OK) {
            checkBiometricAndProceed()
        } else if (requestCode == bioMetricsRequestCode && resultCode == RESULT_OK) {
            navigateAfterAuth()
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            navigateAfterAuth()
        } else if (requestCode == updateCustomerRequestCode && resultCode == RESULT_OK) {
            viewModel.fetchCompletedProfile()
        } else if (requestCode == viewModel.statusCodeA) {
            if (resultCode == RESULT_OK) {
                openEkycHome()
            } else {
                Log.e("Result -> ", "RESULT_Cancel")
            }

        } else if (requestCode == viewModel.statusCodeB) {
            if (resultCode == RESULT_OK) {
                viewModel.fetchPaymentSources("N")
            } else {
                Log.e("Result -> ", "RESULT_Cancel")
            }
        } else if (requestCode == viewModel.statusCodeC) {
            if (resultCode != RESULT_OK) {
                Log.e("Result -> ", "RESULT_Cancel")
            }
        } else if (requestCode == viewModel.statusCodeD) {
            if (resultCode == RESULT_OK) {
                openEkycHome()
            } else {
                Log.e("Result -> ", "RESULT_Cancel")
            }
        } else if (requestCode == viewModel.statusCodeE) {
            if (resultCode == RESULT_OK) {
                viewModel.fetchPaymentSources("N")

            } else {
                Log.e("Result -> ", "RESULT_Cancel")
            }
        } else if (requestCode == viewModel.statusCodeF) {
            if (resultCode == RESULT_OK) {
                openEkycResubmit()
            } else {
                Log.e("Result -> ", "RESULT_Cancel")
            }
        } else if (requestCode == viewModel.statusCodeH) {
            // For statusCodeH, success fetches the KYC details, and any other result falls back to
            // fetching payment sources.
            if (resultCode == RESULT_OK) {
                viewModel.fetchKycDetails()
            } else {
                viewModel.fetchPaymentSources("N")
            }
        } else if (requestCode == viewModel.maxAttempts && resultCode == RESULT_OK) {
            openSelfUnlock()
        } else if (requestCode == twoFactorRequestCode && resultCode == RESULT_OK) {
            clearSession()
        } else if ((requestCode == twoFactorRequestCode) && (resultCode == RESULT_CANCELED)) {
            // Cancelled two-factor authentication needs no handling
        } else if (requestCode == viewModel.appCode && resultCode == RESULT_OK) {
            handleSecurityPassed()
        } else if (requestCode == viewModel.statusCodeI) {
            // statusCodeI refetches payment sources whatever the result code is.
            viewModel.fetchPaymentSources("N")
        } else if (requestCode == 12003) {
            // Result of the eKYC resubmission is ignored
        } else if (requestCode == viewModel.statusCodeG && resultCode == RESULT_OK)
            openAddBankOrCard()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pending-remark flag is set from the session state before the observers below can
        // react.
        viewModel.setRemarkPending(ActCommon.isSessionActive)
        // Subclasses call setContentView after super.onCreate returns, so their layouts inflate
        // with the language applied here.
        applyLocale()
        // LiveData gives each observer the latest stored value when it becomes active. An activity
        // recreated with the same view model can therefore repeat the screen that value opened.
        viewModel.ekycAlert.observe(this, ::onLoadingChanged)
        viewModel.promptDialog.observe(this, ::onErrorEvent)
        viewModel.profileStatusMessage.observe(this, ::onMessageEvent)
        viewModel.isDbaPending.observe(this, ::onPinRequested)
        viewModel.isIbuDbaPending.observe(this, ::onCancelAction)
        viewModel.remindPrompt.observe(this, ::onPinAuthRequested)
        viewModel.pinRetry.observe(this, ::onPinRetry)
        viewModel.statusDialog.observe(this, ::onErrorPopUpEvent)
        viewModel.ekycSubmitted.observe(this, ::onWelcomeRequested)
        viewModel.sourcesVerified.observe(this, ::onHomeNavigationChanged)
        viewModel.navigateHome.observe(this, ::onTwoFactorChanged)
        viewModel.loginPrompt.observe(this, ::onUpdateCustomerChanged)

    }

    private fun onLoadingChanged(value: Boolean) = showProgress(value)
    private fun onErrorEvent(value: UiMessage) = showErrorDialog(value)
    private fun onMessageEvent(value: String) = openContactMethods(this, value)
    /**
     * The value is ignored, so any emission opens the screen, true or false. The same holds for
     * the handlers down to onWelcomeRequested.
     */
    private fun onPinRequested(value: Boolean) = openPinSetup()
    /**
     * Opens the stored pendingAction in a browser.
     */
    private fun onCancelAction(value: Boolean) = openInBrowser(ActCommon.pendingAction)
    private fun onPinAuthRequested(value: Boolean) = openPaymentPin()
    private fun onPinRetry(value: Boolean) = openPinSetup()
    private fun onErrorPopUpEvent(value: UiMessage) = showErrorPopUp(value)
    private fun onWelcomeRequested(value: Boolean) = openWelcome()
    /**
     * Only a true value acts. A false value returns Unit and leaves the screen as it is.
     */
    private fun onHomeNavigationChanged(value: Boolean) = if (value) openHome(this) else Unit
    private fun onTwoFactorChanged(value: Boolean) = if (value) openTwoFactorAuth() else Unit
    private fun onUpdateCustomerChanged(value: Boolean) = if (value) openUpdateCustomer() else Unit


    fun applyLocale() {
        val settings: Settings? = app.getSettings()
        // When there are no settings, text is null.
        val text = settings?.getLanguage()
        if (text != null) Log.e("LANG", text)
        // With no language chosen the settings give English.
        val locale = Locale(text)
        currentLocale = locale
        // Changes the process-wide default, which also affects formatting elsewhere in the app.
        Locale.setDefault(locale)
        val config = Configuration()
        config.setLocale(locale)
        // Updates the base context's resources, so later getString calls and inflated layouts use
        // the chosen language.
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }


}
