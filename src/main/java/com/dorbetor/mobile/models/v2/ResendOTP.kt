/*
 * Groups device ID, mobile number, platform and email, all required and reassignable strings.
 */
package com.dorbetor.mobile.models.v2

data class ResendOTP(var deviceId:String, var mobileNo:String, var platform:String, var email:String)
