/*
 * Extends the labelled field for card input: once the base constructor has built the views, a
 * CreditCardTextWatcher is added to the inner edit text.
 */
package com.dorbetor.mobile.ipay_ui_components

import android.content.Context
import android.util.AttributeSet
import app.pin.CreditCardTextWatcher

class IpayCreditCardFields : IpayEditTextField {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        val creditWatcher = CreditCardTextWatcher(this.editText)
        this.editText.addTextChangedListener(creditWatcher)
    }
}
