/*
 * Rounds an image view's corners by clipping the canvas to a rounded rectangle the size of the
 * whole view before the normal image drawing. The path is rebuilt on every draw, so size changes
 * are followed.
 */
package com.dorbetor.mobile.util.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture is clipped to a rectangle with rounded corners (banners, wallpapers).
 */
public class RoundRectCornerImageView extends AppCompatImageView {

    /**
     * Corner radius in dp; onDraw converts it to pixels, e.g. 12 × density 3.0 gives 36px.
     */
    private static final float RADIUS_DP = 12f;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectCornerImageView(Context context) {
        super(context);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image drawing alone.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
