/*
 * Groups nic, mobile number, platform and email strings into one mutable value object.
 */
package com.dorbetor.mobile.models.v2

data class ForgotPasswordResendOTP (

        var nic : String,
        var mobileNo : String,
        var platform : String,
        var email : String
)
