/*
 * Runs posted tasks on one HandlerThread, which the constructor starts, at the given priority.
 * After quit, posts are dropped silently instead of reaching a looper that is shutting down.
 */
package app.beacon;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundHandler {
    private final HandlerThread thread;

    private final Handler handler;
    private boolean stopped;

    public BackgroundHandler(String name, int priority) {
        this.thread = new HandlerThread(name, priority);
        thread.start();

        handler = new Handler(thread.getLooper());
        stopped = false;
    }

    /**
     * Once quit has run, the runnable is neither queued nor reported.
     */
    public void post(Runnable runnable) {
        if (!stopped) {
            handler.post(runnable);
        }
    }

    public void quit() {
        thread.quitSafely();

        stopped = true;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
