/*
 * Wraps one device flag, stored as a String rather than a Boolean, so callers compare text.
 */
package com.dorbetor.mobile.models.v2.twofactorauth

data class CheckNewDeviceResponse(
    val isNewDevice: String
)
