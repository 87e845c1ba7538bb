package com.dorbetor.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Taps a view as a user can: the screen laid out on a phone (1080 x 1920), the view on it with a size and a word or an image. */
public final class ShownTap {

    private ShownTap() {
    }

    /** Lays the screen out and taps its view of that id, failing when the view does not show. */
    public static void tap(Activity screen, int id) {
        View root = screen.getWindow().getDecorView();
        layOut(root); // lists lay out their rows
        tap(root, root.findViewById(id));
    }

    /** Lays the root out and taps the view, failing when the view does not show in it. */
    public static void tap(View root, View view) {
        layOut(root);
        assertTrue(view + " does not show", shows(root, view));
        view.performClick();
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static boolean shows(View root, View view) {
        int top = 0;
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE || !(v.getParent() instanceof View)) {
                return false;
            }
            top += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        return view.getWidth() > 0 && view.getHeight() > 0 && top >= 0 && top + view.getHeight() <= 1920 && hasContent(view);
    }

    private static boolean hasContent(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null || !AppTestSupport.texts(view).isEmpty()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasContent(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
