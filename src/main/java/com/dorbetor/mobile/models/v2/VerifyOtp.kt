/*
 * Carries a device ID, mobile number and otp as three required, mutable strings.
 */
package com.dorbetor.mobile.models.v2

data class VerifyOtp(var deviceId:String, var mobileNo:String, var otp:String)
