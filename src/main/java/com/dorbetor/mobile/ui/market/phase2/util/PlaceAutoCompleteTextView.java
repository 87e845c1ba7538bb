package com.dorbetor.mobile.ui.market.phase2.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete text field used for the market search inputs (declared in the layouts by this
 * name); the screens attach their own adapters, editor actions and text watchers.
 */
public class PlaceAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public PlaceAutoCompleteTextView(Context context) {
        super(context);
    }

    public PlaceAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
