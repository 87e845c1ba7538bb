/*
 * Handles the delete key for one field of a multi-field code entry. A press clears the current
 * field if it has text; otherwise it enables the previous field, focuses it and clears it.
 */
package app.pin

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

class OtpKeyListener(
    private val pinPrevious: EditText,
    private val pinNow: EditText
) : View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            if (pinNow.editableText.toString().isNotEmpty()) {
                pinNow.setText("")
            } else {
                with(pinPrevious) {
                    isEnabled = true
                    requestFocus()
                    setText("")
                }
            }
            // Returning true consumes the key so the default delete handling does not also run;
            // key-up events and other keys return false and pass through.
            return true
        }
        return false
    }

}
