package com.dorbetor.mobile.ui.utility;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Taps a control as a user can: the screen laid out at 1080 x 1920, the control with a size and a word or an image. */
public final class Shown {

    private Shown() {
    }

    /** Lays the screen out, checks the view shows, then taps it. */
    public static void tap(Activity screen, int id) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View view = root.findViewById(id);
        assertTrue(screen.getResources().getResourceEntryName(id) + " does not show", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && showsSomething(view));
        view.performClick();
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) {
                return true;
            }
            for (Drawable d : ((TextView) view).getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
