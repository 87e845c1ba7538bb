/*
 * Holds five mutable strings (mobile, nic, email, platform, passport) in a data class that
 * implements Serializable.
 */
package com.dorbetor.mobile.models.v2

import java.io.Serializable

data class InitForgotPassword(
        var mobileNo: String,
        var nic: String,
        var email : String,
        var platform : String,
        var passport : String
): Serializable
