/*
 * Holds a phone number, an OTP string and the integer id of its OTP verification.
 */
package com.dorbetor.mobile.models.v2.selfunlock

data class SelfUnlockVerifyRequest(
    val phone: String,
    val otpVerificationId: Int,
    val otp: String)
