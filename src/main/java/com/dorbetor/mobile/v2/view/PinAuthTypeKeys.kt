/*
 * Holds one shared key string, "pin_auth_type", under authTypeKey.
 */
package com.dorbetor.mobile.v2.view

object PinAuthTypeKeys {
    val authTypeKey = "pin_auth_type"
}
