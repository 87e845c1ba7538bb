/*
 * Clips an image view to a circle by clipping the canvas before the normal image drawing, with the
 * path rebuilt on each draw from the current size.
 */
package com.dorbetor.mobile.util.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture is clipped to a circle (logos, profile pictures, selfies).
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path path = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The circle is centred, with radius half the shorter side: a 200×120 view gets radius 60
        // at (100, 60), so the parts of the image outside the circle are not drawn.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
