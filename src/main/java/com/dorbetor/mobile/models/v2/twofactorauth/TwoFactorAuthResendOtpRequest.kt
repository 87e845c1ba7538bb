/*
 * Holds only the platform string, with no verification id or OTP field.
 */
package com.dorbetor.mobile.models.v2.twofactorauth

data class TwoFactorAuthResendOtpRequest(
    val platform: String
)
