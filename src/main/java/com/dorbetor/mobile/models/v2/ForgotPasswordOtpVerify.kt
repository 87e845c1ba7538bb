/*
 * Bundles a mobile number with an otp and implements Serializable, so instances can be
 * Java-serialized.
 */
package com.dorbetor.mobile.models.v2

import java.io.Serializable

data class ForgotPasswordOtpVerify(

        var mobileNo : String,
        var otp : String
): Serializable
