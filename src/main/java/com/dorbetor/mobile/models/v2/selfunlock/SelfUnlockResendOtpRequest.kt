/*
 * Like the OTP request, but carries only phone and platform, with no email.
 */
package com.dorbetor.mobile.models.v2.selfunlock

data class SelfUnlockResendOtpRequest(val phone: String,
                                      val platform: String)
