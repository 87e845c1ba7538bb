package reporting;

import java.util.ArrayList;
import java.util.List;

import model.UiEventListener;
import util.Logger;

/**
 * Collects telemetry reports while reporting is enabled; take() hands the collected batch over
 * for sending and empties it.
 */
public final class TelemetryReporter {
    private static final int MAX_PENDING = 500;
    private static volatile boolean enabled;
    private static TelemetryReporter instance;

    private final List<UiEventListener> pending = new ArrayList<>();

    private TelemetryReporter() {
    }

    public static synchronized TelemetryReporter getInstance() {
        if (instance == null) {
            instance = new TelemetryReporter();
        }
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** Keeps the newest MAX_PENDING reports; older ones are dropped first. */
    public synchronized void report(List<UiEventListener> reports) {
        pending.addAll(reports);
        while (pending.size() > MAX_PENDING) {
            pending.remove(0);
        }
        Logger.debug("Telemetry queued: " + reports.size() + " reports, " + pending.size() + " pending");
    }

    public synchronized List<UiEventListener> take() {
        final List<UiEventListener> batch = new ArrayList<>(pending);
        pending.clear();
        return batch;
    }
}
