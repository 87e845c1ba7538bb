/*
 * Draws a gray quarter-circle outline that turns while the spinning flag is set. startSpinning
 * (and spin, which only calls it) sets the flag and requests a redraw; each onDraw paints the arc
 * at the current angle, moves the angle on and asks for the next frame. stopSpinning clears the
 * flag and resets the angle, so the next draw paints nothing and the next spin starts from zero
 * degrees.
 */
package com.dorbetor.mobile.ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown while a list loads. spin() and startSpinning() start it, stopSpinning() stops
 * it; it is drawn only while spinning.
 */
public class ProgressWheel extends View {

    private static final int SWEEP = 90;
    private static final int STEP = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private int angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    public void spin() {
        startSpinning();
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!spinning) {
            return;
        }
        // Insetting by the full stroke width keeps the thick outline inside the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, SWEEP, false, paint);
        // Moves 8 degrees per frame and wraps at 360, so 352 becomes 0.
        angle = (angle + STEP) % 360;
        // The next frame is requested only from here, so once stopSpinning clears the flag, the
        // early return ends the animation loop.
        postInvalidateOnAnimation();
    }
}
