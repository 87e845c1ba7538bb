/*
 * Immutable value with otpVerificationId, a remainningAttempts count, a message and a status
 * string.
 */
package com.dorbetor.mobile.models.v2.selfunlock

data class SelfUnlockResendOtpResponse(val otpVerificationId: Int,
                                       val remainningAttempts: Int,
                                       val message: String,
                                       val status: String)
