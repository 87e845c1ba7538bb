/*
 * Like the resend response but without an otpVerificationId: remainningAttempts, message and
 * status only.
 */
package com.dorbetor.mobile.models.v2.selfunlock

data class SelfUnlockVerifyOtpResponse(val remainningAttempts: Int,
                                       val message: String,
                                       val status: String)
