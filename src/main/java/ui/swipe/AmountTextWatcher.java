/*
 * Reformats an amount field after each edit: commas are stripped, the whole part is regrouped in
 * threes, decimals are cut to two, and the result is written back with the caret at the end. The
 * editing flag guards that write-back, since setText fires afterTextChanged again on this same
 * watcher.
 */
package ui.swipe;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field readable while the user types: digits grouped in thousands with commas
 * and at most two decimals, e.g. "1250000.5" shows as "1,250,000.5". Readers strip the commas.
 */
public class AmountTextWatcher implements TextWatcher {
    private final EditText field;
    private boolean editing;

    public AmountTextWatcher(EditText field) {
        this.field = field;
    }

    // The plain number of a grouped amount, "1,250.50" -> "1250.50".
    public static String stripGrouping(String amount) {
        return amount.replace(",", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is the re-entry from our own setText below; returning here stops endless
        // reformatting.
        if (editing) {
            return;
        }
        String plain = s.toString().replace(",", "");
        int dot = plain.indexOf('.');
        String whole = dot < 0 ? plain : plain.substring(0, dot);
        // Extra dots are removed, so "1.2.3" gives decimals "23"; more than two digits are then
        // cut, so "345" becomes "34".
        String decimals = dot < 0 ? null : plain.substring(dot + 1).replace(".", "");
        if (decimals != null && decimals.length() > 2) {
            decimals = decimals.substring(0, 2);
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            // A comma goes before each digit that has a multiple of three digits after it: in
            // "1250000" (7 digits) that is before indices 1 and 4, giving "1,250,000".
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(whole.charAt(i));
        }
        String formatted = grouped + (decimals == null ? "" : "." + decimals);
        if (!formatted.equals(s.toString())) {
            editing = true;
            field.setText(formatted);
            field.setSelection(formatted.length());
            editing = false;
        }
    }
}
