/*
 * Rejects the whole inserted text if any character in it is a surrogate or an OTHER_SYMBOL,
 * returning ""; returning null keeps the input as typed.
 */
package app.format;

import android.text.InputFilter;
import android.text.Spanned;

public class ControlCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        for (int i = start; i < end; i++) {

            int type = Character.getType(source.charAt(i));

            if ((type == Character.SURROGATE) || (type == Character.OTHER_SYMBOL)){
                return "";
            }
        }
        return null;
    }
}
