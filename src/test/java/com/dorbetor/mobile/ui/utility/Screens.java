package com.dorbetor.mobile.ui.utility;

import static com.dorbetor.mobile.AppTestSupport.waitFor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetor.mobile.R;

import org.robolectric.shadows.ShadowDialog;

/** What the bills and business screens' tests share: tapping a list row by its text, reading a new message. */
public final class Screens {

    private Screens() {
    }

    /** The shown text view with exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text to show, then taps the row holding it (the nearest view that listens for taps). */
    public static void tap(View root, String text) {
        TextView[] found = new TextView[1];
        // Lists lay out on the next frame: let the main looper's clock move on while waiting.
        if (!waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return (found[0] = find(root, text)) != null;
        })) {
            throw new AssertionError("Not shown: " + text + " in:\n" + com.dorbetor.mobile.AppTestSupport.texts(root) + backend.StubBackend.start().served);
        }
        View v = found[0];
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The message of a dialog shown after `before` (the dialog on top when the user acted). */
    public static String newMessage(Dialog before) {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0] != before && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null);
        return shown[0] == null || shown[0] == before ? null : ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString();
    }
}
