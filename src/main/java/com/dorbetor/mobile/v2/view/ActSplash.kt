/*
 * Runs the launch screen. It shows loading progress and reacts to the splash view model's live
 * data by opening onboarding, language selection, an update dialog, a browser link or a user
 * check. onResume reads a deep link from the launching intent into ActCommon flags and codes.
 * onCreate passes those flags to the view model, and the login observer later reads the stored
 * code. Language selection is started for a result, and its return tells the view model to
 * navigate on. A user check result opens home only on success.
 */
package com.dorbetor.mobile.v2.view

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import com.dorbetor.mobile.R
import com.dorbetor.mobile.ui.common.ActCommon
import com.dorbetor.mobile.v2.viewmodel.SplashViewModel
import app.databinding.SplashBinding
import ui.RequestCodes

class ActSplash : SplashActivityBase() {

    private val viewModel: SplashViewModel by viewModels()
    private lateinit var binding: SplashBinding

    /**
     * Loaders are cumulative: step 2 shows loaders 1 and 2, and step 3 shows all three. Null or
     * any other step leaves visibility as it is, and nothing here hides a loader.
     */
    private fun updateLoadingState(step: Int?) {
        when (step) {
            1 -> binding.loaderStep1.visibility = View.VISIBLE
            2 -> {
                binding.loaderStep1.visibility = View.VISIBLE
                binding.loaderStep2.visibility = View.VISIBLE
            }
            3 -> {
                binding.loaderStep1.visibility = View.VISIBLE
                binding.loaderStep2.visibility = View.VISIBLE
                binding.loaderStep3.visibility = View.VISIBLE
            }
        }
    }

    private fun onInitateReady(isReady: Boolean) {
        if (isReady) { openInitiate() }
    }

    private fun onLanguageRequired(isRequired: Boolean) {
        if (isRequired) { openLanguageSelect() }
    }

    /**
     * The market scheme opens the store app. If no activity handles it, ActivityNotFoundException
     * falls back to the store web page for the same package name.
     */
    private fun openStorePage() {
        val appPackageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=$appPackageName".toUri()))
        } catch (e: android.content.ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=$appPackageName".toUri()
                )
            )
        }
    }

    private fun openInitiate() {
        val intent = Intent(this, ActInitate::class.java)
        startActivity(intent)
    }

    private fun openLanguageSelect() {
        val intent = Intent(this, ActSelectLanguage::class.java)
        // The request code routes the return to onActivityResult, which calls navigateNext.
        startActivityForResult(intent, RequestCodes.LANG_LIST_ID)
    }

    /**
     * Dismissing the optional update prompt hands control back to the view model to choose the
     * next screen.
     */
    private fun onDialogCancelClicked(dialog: Dialog, widget: View?) {
        dialog.dismiss()
        viewModel.decideNavigation()
    }

    private fun observeViewModel() {

        val updateLoadingStepObserver = Observer<Int?> { step -> updateLoadingState(step) }
        viewModel.stepLive.observe(this,updateLoadingStepObserver)

        viewModel.onboardingLive.observe(this) {
            isReady -> onInitateReady(isReady)
        }

        viewModel.navigateToWelcomeLive.observe(this) {
            isWelcome -> onLanguageRequired(isWelcome)
        }

        // Opens onboarding for any emitted value, unlike onboardingLive, which opens it only on
        // true.
        viewModel.welcomeRequiredLive.observe(this) {
            openInitiate()
        }

        viewModel.errorStateLive.observe(this) {
            error -> showErrorPopUp(error)
        }

        viewModel.versionMessageLive.observe(this){
            message -> showUpdateDialog(message, true)
        }

        viewModel.updateMessageLive.observe(this){
            message -> showUpdateDialog(message, false)
        }

        // Opens the code stored in ActCommon.pendingAction, which onResume sets from a link that
        // is not a utility merchant link.
        viewModel.loginLive.observe(this){
            openInBrowser(ActCommon.pendingAction)
        }

        viewModel.pinPromptLive.observe(this){ userName ->
            getBaseViewModel().startUserCheck(userName, false)
        }

        viewModel.userNameLive.observe(this){ userName ->
            getBaseViewModel().startUserCheck(userName, false)
        }

    }

    /**
     * Reuses the logout confirm layout with update texts. When forced, the cancel button is
     * hidden, so the only ways out are Update, which opens the store without dismissing, or back.
     * The dialog cannot be cancelled by an outside touch or by back, so the key listener handles
     * back itself.
     */
    fun showUpdateDialog(message: String?, isForced: Boolean) {
        val dialog = Dialog(this)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.logout_confirm_dialog)
        dialog.setCancelable(false)

        val titleText: TextView = dialog.findViewById<TextView>(R.id.tvTitle)!!
        val messageText: TextView = dialog.findViewById<TextView>(R.id.tvMessage)!!
        val ok: Button = dialog.findViewById<Button>(R.id.btnOk)!!
        val cancel: Button = dialog.findViewById<Button>(R.id.btnCancel)!!

        if (isForced) {
            cancel.visibility = View.GONE
        }
        ok.text = getString(R.string.update)
        cancel.text = getString(R.string.later)
        titleText.text = getString(R.string.update_app_title)
        messageText.text = message

        ok.setOnClickListener { openStorePage() }
        cancel.setOnClickListener { onDialogCancelClicked(dialog, it) }

        // On back key release it dismisses the dialog and finishes the activity. Returning false
        // leaves the event unconsumed.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dialog.dismiss()
                finish()
            }
            false
        }
        dialog.show()
    }


    public override fun onAuthResult(isAuthenticated: Boolean) {

    }

    /**
     * navigateNext runs for any result code returned by the language screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            RequestCodes.LANG_LIST_ID -> viewModel.navigateNext()
            RequestCodes.USER_CHECK_ID -> {
                if (resultCode == RESULT_OK) {
                    openHome(this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These flags are read before onResume below parses this launch's intent, so they hold
        // whatever ActCommon held at this point.
        viewModel.setFromNotification(ActCommon.isSessionActive)
        viewModel.setFromDeepLink(ActCommon.isFlowPaused)
        binding.versionText.text = "4.2.1"
        viewModel.clearRememberFlag()
        isForeground = true
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        try {
            val intent: Intent = intent
            val data: Uri? = intent.data

            if (data != null) {
                Log.e("DATA_AVAILABILITY", "onResume: data is NOT NULL")

                // The last path segment is the shared code. An empty path gives index -1, which
                // throws and lands in the catch that clears both flags.
                val sharedCode = data.pathSegments[data.pathSegments.size - 1]

                // Check if the link is for the utility merchant path or another path
                if (data.toString().contains("pbl/ipay-utility-merchant")) {
                    ActCommon.isFlowPaused = true  // Flag for utility merchant links
                    ActCommon.pendingTag = sharedCode
                    Log.e("isAppOpenByUMLink", "true")
                } else {
                    ActCommon.isSessionActive = true  // Default link type
                    ActCommon.pendingAction = sharedCode
                    Log.e("isAppOpenByLink", "true")
                }
            } else {
                Log.e("DATA_AVAILABILITY", "onResume: data is null")

                // No data in the intent
                ActCommon.isSessionActive = false  // Default to false
                ActCommon.isFlowPaused = false   // Default to false
                Log.e("isAppOpenByLink", "true") // Unusual log message
            }
        } catch (e: Exception) {
            ActCommon.isSessionActive = false
            ActCommon.isFlowPaused = false
            Log.e("isAppOpenByLink", e.message.toString())  // Error log
        }
    }


}
