package com.dorbetor.mobile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Taps as a user can: on a screen laid out at phone size, only views that show. */
public final class UserTaps {

    private UserTaps() {
    }

    /** Lays the screen's window out on a phone-sized screen (1080 x 1920). */
    public static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Lays the screen out as {@link #layOut} does and says so, for use in a wait's condition. */
    public static boolean laidOut(Activity screen) {
        layOut(screen);
        return true;
    }

    /** Lays the view's screen out and taps the view, failing when it shows nothing a user could tap. */
    public static void tap(View view) {
        layOut((Activity) unwrap(view.getContext()));
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !showsSomething(view)) {
            throw new AssertionError((view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId())) + " does not show: "
                    + view.getWidth() + "x" + view.getHeight() + (view.isShown() ? "" : ", hidden") + (showsSomething(view) ? "" : ", no word or image"));
        }
        view.performClick();
    }

    private static android.content.Context unwrap(android.content.Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0) {
                return true;
            }
            for (android.graphics.drawable.Drawable drawable : text.getCompoundDrawables()) {
                if (drawable != null) {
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
            return false;
        }
        return view.getBackground() != null && !(view instanceof TextView);
    }
}
