package otp;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Backspace on an empty OTP digit box moves focus back to the previous box and clears it.
 */
public class BackspaceKeyListener implements View.OnKeyListener {

    private final EditText previous;
    private final EditText current;

    public BackspaceKeyListener(EditText previous, EditText current) {
        this.previous = previous;
        this.current = current;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && current.getText().length() == 0) {
            previous.setText("");
            previous.requestFocus();
            return true;
        }
        return false;
    }
}
