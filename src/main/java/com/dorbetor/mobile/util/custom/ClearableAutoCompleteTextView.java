/*
 * Adds a clear icon to an auto-complete field. A text watcher puts the icon in the right compound
 * drawable slot while the field has text and removes it when the field is empty. onTouchEvent
 * empties the field when a touch is released over that icon, and the emptied text fires the
 * watcher again, which hides the icon.
 */
package com.dorbetor.mobile.util.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

/**
 * An auto-complete text field with a clear icon at its end while it holds text; touching the
 * icon empties the field.
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private Drawable clearIcon;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearIcon != null) {
            // The icon is a square 1.2 times the text size, e.g. 40px text gives a 48px icon;
            // bounds must be set because setCompoundDrawables uses them as given.
            int size = (int) (getTextSize() * 1.2f);
            clearIcon.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Called once here because text set by the layout arrives in the super constructor, before
        // the watcher exists.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = getText() != null && getText().length() > 0;
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // The hit zone runs from the icon's left edge to the view's right edge, e.g. width 600,
        // right padding 16 and a 48px icon accept x from 536; only the release is tested, so the
        // touch may start elsewhere.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            setText("");
            // Returning true consumes the release, so the auto-complete's own touch handling does
            // not run for it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
