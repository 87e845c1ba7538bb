/*
 * Pairs an OTP string with the integer verification id it is checked against.
 */
package com.dorbetor.mobile.models.v2.twofactorauth

data class TwoFactorAuthVerifyOtpRequest(
    val otpVerificationId: Int,
    val otp: String
)
