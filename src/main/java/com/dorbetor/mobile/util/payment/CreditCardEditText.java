/*
 * A text field for card numbers: after the platform handles a context-menu paste, its whole
 * content is replaced with the same text run through CardNumberWatcher's card-number formatting,
 * while other menu actions pass through untouched.
 */
package com.dorbetor.mobile.util.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import card.CardNumberWatcher;

@SuppressLint("AppCompatCustomView")
public class CreditCardEditText extends TextInputEditText {

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        // Formatting runs after super, so getText() already holds the pasted characters; the
        // return value still reports whether super consumed the action.
        switch (id){
            case android.R.id.paste:
                // Reformat pasted text as a card number
                setText(new CardNumberWatcher(this).formatCardNumber(getText().toString(), this));
        }
        return consumed;
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
