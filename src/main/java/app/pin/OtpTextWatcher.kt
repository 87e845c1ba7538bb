/*
 * Moves focus along code fields: once the watched field holds exactly one character, focus goes to
 * the next field, or the callback fires when there is none.
 */
package app.pin

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class OtpTextWatcher(
    private val pinO: EditText,
    private val pinN: EditText?,
    private val IdigitChange: OtpClearable
) : TextWatcher {

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Checks the field's whole length, not the change count, so pasting two characters does
        // not advance focus.
        if (pinO.editableText.toString().length == 1) {
            // requestFocus returns a non-null Boolean, so the callback runs only when the next
            // field is null, never because focus was refused.
            pinN?.requestFocus() ?: IdigitChange.onDigitFilled()
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(editable: Editable) {

    }

}
