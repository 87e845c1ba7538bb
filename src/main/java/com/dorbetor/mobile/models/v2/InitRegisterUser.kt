/*
 * Bundles device id, mobile number, email and platform strings, and implements Serializable for
 * Java serialization.
 */
package com.dorbetor.mobile.models.v2

import java.io.Serializable

data class InitRegisterUser(
        var deviceId : String,
        var mobileNo : String,
        var email : String,
        var platform : String
): Serializable
