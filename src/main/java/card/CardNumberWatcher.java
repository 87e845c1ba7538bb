package card;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a card number field grouped in fours as the user types or pastes, for example
 * "4111111111111111" becomes "4111 1111 1111 1111".
 */
public class CardNumberWatcher implements TextWatcher {

    private final EditText editText;
    private boolean formatting;

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    /** The digits of text grouped in fours; anything that is not a digit is dropped. */
    public String formatCardNumber(String text, EditText target) {
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        return grouped.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = formatCardNumber(s.toString(), editText);
        if (!formatted.equals(s.toString())) {
            formatting = true;
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            formatting = false;
        }
    }
}
