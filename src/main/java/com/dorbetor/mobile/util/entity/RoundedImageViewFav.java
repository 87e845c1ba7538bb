/*
 * A RoundedImageView under its own class name: it adds no behaviour, and each constructor only
 * passes its arguments on, so it draws the same circular clip.
 */
package com.dorbetor.mobile.util.entity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image of a favourite on the home screen.
 */
public class RoundedImageViewFav extends RoundedImageView {

    public RoundedImageViewFav(Context context) {
        super(context);
    }

    public RoundedImageViewFav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageViewFav(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
