/*
 * Immutable value with status and message strings, an attemptsLeft count and an otpVerificationId.
 */
package com.dorbetor.mobile.models.v2.selfunlock

data class SelfUnlockOtpResponse(val status: String,
                                 val message: String,
                                 val attemptsLeft: Int,
                                 val otpVerificationId: Int)
