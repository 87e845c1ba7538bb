/*
 * Mutable holder of the method, verification id and email flag, kept Serializable so it fits Java
 * serialization.
 */
package com.dorbetor.mobile.models.v2.twofactorauth

import java.io.Serializable

data class TwoFactorAuthVerificationData(
    var method: String,
    var otpVerificationId: Int,
    var isEmailVerified: Boolean
): Serializable
