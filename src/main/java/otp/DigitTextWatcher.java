package otp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches one OTP digit box: once it holds a digit, focus moves to the next box, or, on the last
 * box (next is null), the listener is told the code is complete.
 */
public class DigitTextWatcher implements TextWatcher {

    private final EditText current;
    private final EditText next;
    private final OtpInputListener listener;

    public DigitTextWatcher(EditText current, EditText next, OtpInputListener listener) {
        this.current = current;
        this.next = next;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            return;
        }
        if (next != null) {
            next.requestFocus();
        } else if (listener != null) {
            listener.onSubmit();
        }
    }
}
