/*
 * Reformats the whole field after each edit: non-digit characters are dropped, the digits are
 * regrouped, and the cursor moves to the end.
 */
package app.pin

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Groups a card number into blocks of four digits as it is typed ("4111 1111 1111 1111").
 */
class CreditCardTextWatcher(private val editText: EditText) : TextWatcher {

    /**
     * This is true while this watcher rewrites the text. replace fires afterTextChanged again, and
     * the nested call must return without reformatting.
     */
    private var formatting = false

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
        if (formatting) {
            return
        }
        val digits = editable.toString().filter { it.isDigit() }
        // For example, "41111" becomes "4111 1" and pasted "4111-1111" becomes "4111 1111". Empty
        // text stays empty and is left unchanged.
        val grouped = digits.chunked(4).joinToString(" ")
        if (grouped != editable.toString()) {
            formatting = true
            editable.replace(0, editable.length, grouped)
            formatting = false
            editText.setSelection(editable.length)
        }
    }

}
