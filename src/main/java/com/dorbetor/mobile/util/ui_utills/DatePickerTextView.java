/*
 * Shows a date-picker dialog when the view is touched. The constructor reads from the XML
 * attributes whether past dates may be picked, and it keeps the context as the host activity. Each
 * touch-down while the view is active builds a picker fragment whose arguments carry this view's
 * id and that flag, then shows it through the host's fragment manager.
 */
package com.dorbetor.mobile.util.ui_utills;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.Serializable;

import com.dorbetor.mobile.R;

@SuppressLint("AppCompatCustomView")
public class DatePickerTextView extends AppCompatTextView implements Serializable {

    public boolean active = true;
    /**
     * Set once in the constructor, true when the attribute is missing, and copied into the
     * arguments of every picker this view opens.
     */
    public boolean pastDateEnabled;
    AppCompatActivity host;
    private Context context;

    public DatePickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.DatePickerTextView));
        this.context = context;

        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        host = (AppCompatActivity) context;
    }


    private void readAttributes(TypedArray styledAttributes) {
        // Attribute index 1: whether dates in the past may be picked
        pastDateEnabled = styledAttributes.getBoolean(1, true);
        styledAttributes.recycle();
    }

    private void showDatePicker(DatePickerTextView datePickerTextView) {
        DialogFragment newFragment = new datepicker.DatePickerFragment();
        Bundle args = new Bundle();
        // Only the view's id travels in the arguments, which are kept with the screen's state; the
        // picker finds the view on the screen by it.
        args.putInt("TextView", datePickerTextView.getId());
        args.putBoolean("isPastDateEnable", pastDateEnabled);

        newFragment.setArguments(args);
        newFragment.show(host.getFragmentManager(), "datePicker");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacting only to ACTION_DOWN opens one picker per tap, not one per move or up event.
        if (active && event.getAction() == MotionEvent.ACTION_DOWN) {
            showDatePicker(this);
        }
        // The event still reaches the superclass, which keeps normal touch handling and supplies
        // the return value.
        return super.onTouchEvent(event);
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
