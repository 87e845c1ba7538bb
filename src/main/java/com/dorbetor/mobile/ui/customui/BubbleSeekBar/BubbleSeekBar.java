package com.dorbetor.mobile.ui.customui.BubbleSeekBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dorbetor.mobile.R;

import java.util.Locale;

/**
 * A slider over a decimal range (bsb_min to bsb_max in steps of bsb_step, from the layout) that
 * reports its value as a float while it moves, when the finger lifts and when it settles.
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void onProgressFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float min = 0f;
    private float step = 0.5f;
    private OnProgressChangedListener listener;
    /** True while the saved state (a step) is put back. */
    private boolean restoring;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float max = 100f;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
            min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, min);
            max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, max);
            step = a.getFloat(R.styleable.BubbleSeekBar_bsb_step, step);
            a.recycle();
        }
        setMax(Math.round((max - min) / step));
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, Math.round(getProgressFloat()), getProgressFloat(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onProgressActionUp(BubbleSeekBar.this, Math.round(getProgressFloat()), getProgressFloat());
                    listener.onProgressFinally(BubbleSeekBar.this, Math.round(getProgressFloat()), getProgressFloat(), true);
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb to the value (as its callers mean it, e.g. 10 km), not to a step: 10 on a
     * slider from 1 in steps of 0.5 is step 18. A restored state holds a step and is kept as one.
     */
    @Override
    public synchronized void setProgress(int value) {
        super.setProgress(restoring ? value : Math.round((value - min) / step));
    }

    @Override
    public void onRestoreInstanceState(android.os.Parcelable state) {
        restoring = true;
        super.onRestoreInstanceState(state);
        restoring = false;
    }

    /** The value the thumb points at, e.g. 2.5 at the fourth step of 0.5 from 1. */
    public float getProgressFloat() {
        return min + getProgress() * step;
    }

    public double getProgressDouble() {
        return Double.parseDouble(formatFloat(getProgressFloat(), 2));
    }

    /** The value with the given number of decimals, e.g. formatFloat(2.5f, 1) gives "2.5". */
    public String formatFloat(float value, int decimals) {
        return String.format(Locale.ENGLISH, "%." + decimals + "f", value);
    }

    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setSecondTrackColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
