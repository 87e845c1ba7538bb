package com.dorbetor.mobile.v2.view

/**
 * The modes of the PIN screen, passed in its intent under [PinAuthTypeKeys.authTypeKey].
 */
object PinMode {
    fun set() = 1

    fun confirm() = 2

    fun verify() = 3
}
