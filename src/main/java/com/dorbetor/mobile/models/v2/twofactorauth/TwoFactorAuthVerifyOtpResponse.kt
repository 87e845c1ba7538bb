/*
 * Has the same attempts, message and status fields as the resend response, but no verification id.
 */
package com.dorbetor.mobile.models.v2.twofactorauth

data class TwoFactorAuthVerifyOtpResponse(
    val remainningAttempts: Int,
    val message: String,
    val status: String
)
