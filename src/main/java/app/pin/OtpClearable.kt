/*
 * Callback fired when the last code field receives its character.
 */
package app.pin

interface OtpClearable {
    fun onDigitFilled()
}
