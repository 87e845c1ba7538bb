/*
 * Carries device registration fields; pushToken and jpDeviceId default to empty, and platform
 * defaults to Android.
 */
package com.dorbetor.mobile.models.v2.security

data class RegisterDevice(
    var deviceId: String,
    var pushToken: String = "",
    var publicKey: String,
    var deviceName: String,
    var jpDeviceId: String = "",
    var osVersion: String,
    var deviceMetaData: String,
    var platform: String = "Android"
)
