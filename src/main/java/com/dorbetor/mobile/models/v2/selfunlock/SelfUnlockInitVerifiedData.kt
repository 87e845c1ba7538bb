/*
 * Pairs a phone with an otpVerificationId; it is Serializable, and only the id can be reassigned.
 */
package com.dorbetor.mobile.models.v2.selfunlock

import java.io.Serializable

data class SelfUnlockInitVerifiedData(
    val phone: String,
    var otpVerificationId: Int
) : Serializable
