/*
 * Collects a PIN through an on-screen keypad and passes each digit and backspace to
 * PinAuthorizationViewModel, which holds the entered digits and decides the outcome; the activity
 * only renders what the view model publishes. onCreate reads the mode from the intent before
 * wiring listeners, so the view model already knows its mode when the first digit arrives.
 * LiveData observers fill the four indicator dots and update the texts and error popups.
 * Confirmation or verification ends the activity with RESULT_OK, and a lock opens ActLoginNew. The
 * fingerprint button opens a forgot-PIN dialog that reports back through the AuthResultListener
 * callbacks.
 */
package com.dorbetor.mobile.v2.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.biometric.BiometricPrompt
import biometric.AuthResultListener
import biometric.DialogHelper
import com.dorbetor.mobile.R
import com.dorbetor.mobile.v2.viewmodel.PinAuthorizationViewModel
import app.databinding.PinAuthorizationBinding

class ActPinAuthorization : PinAuthorizationActivityBase(), AuthResultListener {

    private val viewModel: PinAuthorizationViewModel by viewModels()

    private var pinLength = 0

    lateinit var binding: PinAuthorizationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked on every API level except 26 (O), where the activity keeps whatever
        // orientation the system gives it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding = PinAuthorizationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // The mode must be set before setupKeypad and observeViewModel, because digit handling and
        // the view model's outputs depend on it.
        initPinMode()
        setupKeypad()
        setupActionButtons()
        observeViewModel()
    }

    private fun openLogin2() {
        val intent = Intent(this, ActLoginNew::class.java)
        startActivity(intent)
    }

    private fun setupKeypad() {

        // The list order matters: each view's index becomes its digit, so numpad0 sends 0 and
        // numpad9 sends 9.
        val digitTextViews = arrayListOf<TextView>(
            binding.numpad0, binding.numpad1, binding.numpad2, binding.numpad3, binding.numpad4,
            binding.numpad5, binding.numpad6, binding.numpad7, binding.numpad8, binding.numpad9
        )

        pinLength = 4

        var digit = 0
        for (textView in digitTextViews) {
            textView.setOnClickListener(DigitClickListener(digit, this))
            digit++
        }
    }

    private fun initPinMode() {
        // A missing extra yields -1, which the view model keeps as its mode; the branches below
        // then change nothing unless a PinMode value is -1.
        viewModel.mode = intent.getIntExtra(PinAuthTypeKeys.authTypeKey, -1)
        if (viewModel.mode == PinMode.set()) {
            binding.apply {
                faceLayout.visibility = View.GONE
                fingerPrintLayout.visibility = View.GONE
            }
        } else if (viewModel.mode == PinMode.confirm()) {
            binding.apply {
                faceLayout.visibility = View.GONE
                fingerPrintLayout.visibility = View.GONE
            }
        } else if (viewModel.mode == PinMode.verify()) {
            binding.apply {
                faceLayout.visibility = View.GONE
                fingerPrintLayout.visibility = View.GONE

                // Only verify mode replaces the layout's title text and blanks the info line; set
                // and confirm keep the layout's texts until the view model publishes its own.
                pinTitle.text = getString(R.string.enter_pin_code)
                pinInfo.text = ""
            }
        }
    }

    private fun setupActionButtons() {
        binding.backspaceButton.setOnClickListener {
            viewModel.deleteDigit()
        }
        binding.fingerprintButton.setOnClickListener {
            DialogHelper.showForgotPinDialog(
                activity = this,
                listener = this,
                cryptoObject = null,
                allowCancel = true
            )
        }
    }

    private fun observeViewModel() {
        // Each observer maps one digit slot to one dot: an empty string shows pin_empty and
        // anything else shows pin_enter, so after two digits the first two dots are filled.
        viewModel.firstDigit.observe(this) {
            updatePinIndicator(binding.pinIndicator1, it.isEmpty())
        }

        viewModel.secondDigit.observe(this) {
            updatePinIndicator(binding.pinIndicator2, it.isEmpty())
        }

        viewModel.thirdDigit.observe(this) {
            updatePinIndicator(binding.pinIndicator3, it.isEmpty())
        }

        viewModel.fourthDigit.observe(this) {
            updatePinIndicator(binding.pinIndicator4, it.isEmpty())
        }

        // subtitle is written to pinTitle and title to pinInfo.
        viewModel.subtitle.observe(this) {
            binding.pinTitle.text = it
        }

        viewModel.title.observe(this) {
            binding.pinInfo.text = it
        }

        viewModel.dialogMessage.observe(this) {
            showErrorPopUp(it)
        }

        // Only a true value ends the screen; false emissions are ignored.
        viewModel.pinConfirmed.observe(this) {
            if (it) {
                setResult(RESULT_OK)
                finish()
            }
        }

        viewModel.pinVerified.observe(this) {
            if (it) {
                setResult(RESULT_OK)
                finish()
            }
        }

        // Any emitted value opens the login screen, whatever its content, and this activity stays
        // on the back stack.
        viewModel.pinLocked.observe(this) {
            openLogin2()
        }
    }

    fun onDigitEntered(digit: Int) {
        viewModel.enterDigit(digit)
    }

    /**
     * Intentionally empty; the outcome arrives through onAuthenticationSucceeded or onAuthError
     * instead.
     */
    override fun onAuthResult(result: Boolean) {}

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Every error from the dialog, whatever its code, is counted as a wrong PIN by the view model.
     */
    override fun onAuthError(errorCode: Int, errString: String) {
        viewModel.handleWrongPin()
    }

    private fun updatePinIndicator(imageView: ImageView, isEmpty: Boolean) {
        val imageResId = if (isEmpty) {
            R.drawable.pin_empty
        } else {
            R.drawable.pin_enter
        }
        imageView.setImageDrawable(getDrawable(imageResId))
    }

    // Forwards a keypad digit to the owning activity
    class DigitClickListener(private val digit: Int, context: Context) : View.OnClickListener {
        /**
         * The cast throws ClassCastException if the listener is built with any other context, and
         * the listener keeps a reference to the activity.
         */
        private val activity: ActPinAuthorization = context as ActPinAuthorization

        override fun onClick(view: View) {
            activity.onDigitEntered(digit)
        }
    }
}
