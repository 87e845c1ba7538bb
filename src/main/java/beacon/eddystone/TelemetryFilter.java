/*
 * Takes the telemetry frames of one scan cycle and orders them strongest signal first. When
 * reporting is enabled, each frame is converted to a UiEventListener and the whole list goes to
 * TelemetryReporter in one call. The namespace set is only added to, removed from and tested for
 * emptiness.
 */
package beacon.eddystone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import reporting.TelemetryReporter;

import model.UiEventListener;

import frametype.BeaconFrameType;

import scanner.ScanCycle.ScanFrameSet;

import telemetry.TelemetryFrame;

public class TelemetryFilter {

    /**
     * Orders by descending rssi, so -50 sorts before -70; ties compare as 0 and keep their order
     * under the stable Collections.sort.
     */
    private static final Comparator<TelemetryFrame> bySignal = new Comparator<TelemetryFrame>() {
        @Override
        public int compare(TelemetryFrame first, TelemetryFrame second) {
            if (second.rssi < first.rssi) {
                return -1;
            }
            else if (second.rssi == first.rssi) {
                return 0;
            }
            else {
                return 1;
            }
        }
    };

    private final Set<String> filters = new HashSet<>();
    private final Map<String, TelemetryFrame> telemetryByKey = new HashMap<>();

    /**
     * Copies the frame's fields and turns each interval into milliseconds through its TimeUnit,
     * e.g. MINUTES with amount 5 gives 300000.
     */
    private UiEventListener toProto(TelemetryFrame telemetry) {
        UiEventListener l = new UiEventListener();
        l.uid = telemetry.uid;

        l.acceleration = telemetry.acceleration;
        l.scaledReading = telemetry.scaledReading.floatValue();
        l.light = telemetry.light.floatValue();

        l.normalizedVector = telemetry.normalizedVector;
        l.temperature = telemetry.temperature.floatValue();

        l.status = new UiEventListener.Status();
        l.status.enabled = telemetry.enabled;
        l.status.secondaryIntervalMillis = telemetry.secondaryInterval.unit.toMillis(telemetry.secondaryInterval.amount);
        l.status.primaryIntervalMillis = telemetry.primaryInterval.unit.toMillis(telemetry.primaryInterval.amount);
        l.timeSpanMillis = telemetry.timeSpan.unit.toMillis(telemetry.timeSpan.amount);

        l.flags = new UiEventListener.Flags();
        l.flags.primary = telemetry.primaryFlag;
        l.flags.secondary = telemetry.secondaryFlag;

        return l;
    }

    public List<TelemetryFrame> getTelemetry(ScanFrameSet set) {
        List<TelemetryFrame> scans = set.getFrames(BeaconFrameType.TELEMETRY);
        // Sorts the list returned by getFrames in place, and that same list is returned.
        Collections.sort(scans, bySignal);
        if (!scans.isEmpty()) {
            // Reports only a non-empty list while reporting is enabled, and the reporter receives
            // it in sorted order.
            if (TelemetryReporter.isEnabled()) {
                List<UiEventListener> evs = new ArrayList<>();
                for (TelemetryFrame scan : scans) {
                    evs.add(toProto(scan));
                }
                TelemetryReporter.getInstance().report(evs);
            }
        }
        return scans;
    }

    public boolean hasFilters() {
        return !filters.isEmpty();
    }

    public boolean hasAnyFilter() {
        return !filters.isEmpty();
    }

    public void addFilter(String namespace) {
        filters.add(namespace);
    }

    public void removeFilter(String namespace) {
        filters.remove(namespace);
    }
}
