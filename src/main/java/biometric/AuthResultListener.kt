package biometric

import androidx.biometric.BiometricPrompt

/**
 * Receives the outcome of the biometric prompt opened by [DialogHelper].
 */
interface AuthResultListener {
    fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)

    fun onAuthError(errorCode: Int, errString: String)
}
