/*
 * Carries a new verification id plus a remaining-attempts count, a message and a status string.
 */
package com.dorbetor.mobile.models.v2.twofactorauth

data class TwoFactorAuthResendOtpResponse(
    val otpVerificationId: Int,
    val remainningAttempts: Int,
    val message: String,
    val status: String
)
