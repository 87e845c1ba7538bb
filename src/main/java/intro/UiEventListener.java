package intro;

import android.app.Activity;
import android.view.View;

/**
 * Runs the guided walkthrough: shows one step (an IntroView) at a time over its screen and takes
 * the previous one away, telling the screen each time a view is highlighted or released.
 */
public class UiEventListener {

    /** Told when a view gets the highlight (selected) or loses it; position is where the step's text sits. */
    public interface Callback {
        void onViewEvent(View view, int position, boolean selected);
    }

    private final Callback callback;
    private IntroView current;

    public UiEventListener(Callback callback) {
        this.callback = callback;
    }

    /** Shows the step, replacing the one on screen. */
    public void show(final IntroView introView, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.detach();
                    if (callback != null) {
                        callback.onViewEvent(current.getTarget(), current.getPosition(), false);
                    }
                }
                current = introView;
                introView.attach();
                if (callback != null) {
                    callback.onViewEvent(introView.getTarget(), introView.getPosition(), true);
                }
            }
        });
    }

    /** Takes the step on screen away and releases the highlight of target. */
    public void clear(View target) {
        int position = -1;
        if (current != null) {
            position = current.getPosition();
            current.detach();
            current = null;
        }
        if (callback != null) {
            callback.onViewEvent(target, position, false);
        }
    }
}
