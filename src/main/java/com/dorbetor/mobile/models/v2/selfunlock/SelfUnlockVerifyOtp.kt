/*
 * Pairs phone and otpVerificationId with an otp string; all three are required and immutable.
 */
package com.dorbetor.mobile.models.v2.selfunlock

data class SelfUnlockVerifyOtp(val phone: String,
                               val otpVerificationId: Int,
                               val otp: String)
