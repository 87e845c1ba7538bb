/*
 * Wraps one integer otpVerificationId, the same kind of id that TwoFactorAuthVerifyOtpRequest
 * sends back.
 */
package com.dorbetor.mobile.models.v2.twofactorauth

data class SendOtpForAuthResponse(
    val otpVerificationId: Int
)
