/*
 * Input filter that accepts inserted text only if every character appears in the allowed string,
 * compared case-insensitively.
 */
package app.pin

import android.text.InputFilter
import android.text.Spanned

class DigitsInputFilter(private var value: String) : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // Null or empty source, as on a deletion, returns null so the edit goes through unchanged.
        if (source == null || source.isEmpty()) {
            return null
        }

        for (i in start until end) {
            if (!value.contains(source[i], ignoreCase = true)) {
                // One bad character drops the whole insertion: with allowed "0123456789", pasting
                // "12a" inserts nothing.
                return ""
            }
        }

        return source
    }

}
