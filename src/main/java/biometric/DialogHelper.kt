/*
 * Builds a BiometricPrompt on the activity with a main-thread executor, passes its success and
 * errors to the listener, and starts it with or without the crypto object.
 */
package biometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dorbetor.mobile.R

/**
 * Opens the system biometric prompt and hands its outcome to an [AuthResultListener].
 */
object DialogHelper {

    fun showForgotPinDialog(
        activity: FragmentActivity,
        listener: AuthResultListener,
        cryptoObject: BiometricPrompt.CryptoObject?,
        allowCancel: Boolean
    ) {
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    listener.onAuthenticationSucceeded(result)
                }

                // Errors, a press of the negative button among them, reach the listener with the
                // message as a plain string; failed attempts are not passed on, because
                // onAuthenticationFailed is not overridden.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    listener.onAuthError(errorCode, errString.toString())
                }
            })
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometric_prompt_title))
            .setAllowedAuthenticators(
                if (cryptoObject != null) BiometricManager.Authenticators.BIOMETRIC_STRONG
                else BiometricManager.Authenticators.BIOMETRIC_WEAK
            )
            .setNegativeButtonText(activity.getString(if (allowCancel) android.R.string.cancel else R.string.use_pin))
            .build()
        if (cryptoObject == null) prompt.authenticate(info) else prompt.authenticate(info, cryptoObject)
    }
}
