/*
 * Immutable value with email, phone and platform strings, all required.
 */
package com.dorbetor.mobile.models.v2.selfunlock

data class SelfUnlockOtpRequest(val email: String,
                                val phone: String,
                                val platform: String)
