package com.dorbetor.mobile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
        tap(((Activity) unwrap(view.getContext())).getWindow().getDecorView(), view);
    }

    /** Lays the screen out and taps its view of this id, as {@link #tap(View, View)} does. */
    public static void tap(Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), screen.findViewById(id));
    }

    /** Lays the window out and taps its view of this id, as {@link #tap(View, View)} does. */
    public static void tap(View root, int id) {
        tap(root, root.findViewById(id));
    }

    /**
     * Lays the window (a screen's or a dialog's) out at phone size and taps the view, failing unless
     * it shows there (shown, with a size, on screen, with a word, an image, a box or a background) and is enabled.
     */
    public static void tap(View root, View view) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !onScreen(view, root) || !showsSomething(view) || !view.isEnabled()) {
            throw new AssertionError((view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId())) + " does not show: "
                    + view.getWidth() + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop() + (view.isShown() ? "" : ", hidden")
                    + (showsSomething(view) ? "" : ", no word or image") + (view.isEnabled() ? "" : ", disabled"));
        }
        view.performClick();
    }

    /** Whether some of the view is left on screen once each parent has cut it to its own bounds. */
    private static boolean onScreen(View view, View root) {
        android.graphics.Rect r = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        for (View c = view; c != root; c = (View) c.getParent()) {
            View p = (View) c.getParent();
            r.offset(c.getLeft() - p.getScrollX(), c.getTop() - p.getScrollY());
            if (!r.intersect(0, 0, p.getWidth(), p.getHeight())) {
                return false;
            }
        }
        return true;
    }

    static android.content.Context unwrap(android.content.Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view.getBackground() != null
                || view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null) {
            return true;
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
        }
        return false;
    }
    /**
     * A finger presses the laid-out view at the first of these distances from its left edge (at its
     * middle height), moves through the others and lifts at the last.
     */
    public static void drag(View view, float... xs) {
        float[] ys = new float[xs.length];
        java.util.Arrays.fill(ys, view.getHeight() / 2f);
        stroke(view, xs, ys);
    }
    /** A finger presses the view at the first of these points (from its top left corner), moves through the others and lifts at the last. */
    private static void stroke(View view, float[] xs, float[] ys) {
        View root = ((Activity) unwrap(view.getContext())).getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long start = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == xs.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(start, start + i * 20L, action, at[0] + xs[i], at[1] + ys[i], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }
    /** Swipes a finger from right to left across the view (a pager's next page), as a user does on the laid-out screen. */
    public static void swipeLeft(View view) {
        layOut((Activity) unwrap(view.getContext()));
        // the finger moves to where it lifts (a list that snaps to the nearer item scrolls that far)
        drag(view, view.getWidth() * 0.9f, view.getWidth() * 0.7f, view.getWidth() * 0.4f, view.getWidth() * 0.1f, view.getWidth() * 0.1f);
        settle(view);
    }
    /** Swipes a finger up across the view (a form scrolls to what lies below), as a user does on the laid-out screen. */
    public static void swipeUp(View view) {
        layOut((Activity) unwrap(view.getContext()));
        float x = view.getWidth() / 2f;
        float h = view.getHeight();
        stroke(view, new float[] {x, x, x, x, x}, new float[] {h * 0.9f, h * 0.7f, h * 0.4f, h * 0.1f, h * 0.1f});
        settle(view);
    }
    /** The page settles in the frames drawn after the finger lifts. */
    private static void settle(View view) {
        View root = ((Activity) unwrap(view.getContext())).getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(frame);
        }
    }
}
