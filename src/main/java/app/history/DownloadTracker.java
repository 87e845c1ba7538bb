package app.history;

import com.dorbetor.mobile.ui.common.ActCommon;

/**
 * Shows the screen's progress indicator while a file download runs and hides it when the download
 * finishes.
 */
public class DownloadTracker {

    private final ActCommon activity;
    private boolean running;

    public DownloadTracker(ActCommon activity) {
        this.activity = activity;
    }

    public void start() {
        running = true;
        activity.showProgress(true);
    }

    public void complete() {
        if (running) {
            running = false;
            activity.showProgress(false);
        }
    }
}
