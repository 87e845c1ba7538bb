package app.history;

import com.dorbetor.mobile.ui.common.ActCommon;

/**
 * Keeps the screen's progress indicator up while receipt downloads it started are running.
 */
public class DownloadTracker {

    private final ActCommon activity;
    private int running;

    public DownloadTracker(ActCommon activity) {
        this.activity = activity;
    }

    public void begin() {
        running++;
        activity.showProgress(true);
    }

    /** A download finished; the indicator goes once none is left. */
    public void end() {
        if (running > 0) {
            running--;
        }
        if (running == 0) {
            activity.showProgress(false);
        }
    }
}
