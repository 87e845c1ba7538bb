/*
 * Tracks the monitors and beacon groups registered for scanning and turns each scan's results into
 * region updates. Every add, remove or setListener call reports the combined region list, monitors
 * first and then groups, to the listener. buildResult feeds entered default-type beacons to every
 * group and updates each monitor matching an entered or found beacon. It then returns the
 * currently active monitors together with all groups. findRegionsFor runs the same matching for
 * single beacons and returns the monitors whose state changed.
 */
package app.beacon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.Beacon;
import model.BeaconUtils;
import model.Region;
import packets.PacketType;

public class BeaconRegionManager {
    /**
     * The constructor's first argument is the scan period, so the default is a 10 s scan and a 30
     * s wait. WAIT_MILLIS is a compile-time constant, so it may be read before its declaration.
     */
    private ScanPeriodData scanPeriods = new ScanPeriodData(WAIT_MILLIS, TimeUnit.SECONDS.toMillis(30));
    private final List<BeaconGroup> groups;
    private final List<UiEventListener> monitors;

    private static final long WAIT_MILLIS = TimeUnit.SECONDS.toMillis(10);
    private Listener listener;

    public static class ScanResult {
        public final List<UiEventListener> monitors;
        public final List<BeaconGroup> groups;

        public ScanResult(List<UiEventListener> monitors, List<BeaconGroup> groups) {
            this.monitors = monitors;
            this.groups = groups;
        }
    }

    public BeaconRegionManager() {
        groups = new ArrayList<>();
        monitors = new ArrayList<>();
    }

    public void addMonitor(UiEventListener monitor) {
        monitors.add(monitor);

        notifyListener();
    }

    public void addGroup(BeaconGroup group) {
        groups.add(group);

        notifyListener();
    }

    public boolean hasRecentActivity(long scanTimestamp) {
        // A monitor counts as recent if seen within the longer of 10 s and the scan period; a 25 s
        // scan period gives a 25 s window.
        final long maxTimeSinceLastSeen = Math.max(WAIT_MILLIS, scanPeriods.scanPeriodMillis);

        for (UiEventListener monitor : monitors) {
            if (monitor.wasSeenWithin(scanTimestamp, maxTimeSinceLastSeen)) {
                return true;
            }
        }

        return false;
    }

    public ScanResult buildResult(CompositeScanner.CompositeScanResult compositeScanResult, long scanTimestamp) {
        final Collection<Beacon> enteredBeacons = compositeScanResult.getEntered(PacketType.ESTIMOTE_DEFAULT);
        final Collection<Beacon> foundBeacons = compositeScanResult.getFound(PacketType.ESTIMOTE_DEFAULT);

        // first, handle the groups
        for (BeaconGroup group : groups) {
            // Groups receive only entered beacons, and each keeps just those that match its own
            // region.
            group.updateSightings(enteredBeacons);
        }

        // The returned list of changed monitors is dropped here; the call is made for its updates
        // to each monitor's sightings and state.
        collectMatching(enteredBeacons, foundBeacons, scanTimestamp);

        return new ScanResult(
                getActiveRegions(scanTimestamp),
                groups
        );
    }

    public List<UiEventListener> findRegionsFor(Beacon entered, Beacon found, long scanTimestamp) {
        // A null beacon becomes an empty collection, so either argument may be null, and passing
        // both as null returns an empty list.
        final Collection<Beacon> enteredBeacons = entered != null ? Collections.singleton(entered) : Collections.<Beacon>emptyList();
        final Collection<Beacon> foundBeacons = found != null ? Collections.singleton(found) : Collections.<Beacon>emptyList();

        return collectMatching(enteredBeacons, foundBeacons, scanTimestamp);
    }

    public void removeMonitor(String monitorId) {
        final Iterator<UiEventListener> iterator = monitors.iterator();
        while (iterator.hasNext()) {
            final UiEventListener monitor = iterator.next();
            // Every monitor with this identifier is removed, not just the first; monitorId must be
            // non-null because equals is called on it.
            if (monitorId.equals(monitor.identifier.getIdentifier())) {
                iterator.remove();
            }
        }

        notifyListener();
    }

    public void removeGroup(String identifier) {
        final Iterator<BeaconGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            final BeaconGroup group = iterator.next();
            if (identifier.equals(group.identifier.getIdentifier())) {
                iterator.remove();
            }
        }

        notifyListener();
    }

    public void setListener(Listener listener) {
        this.listener = listener;

        notifyListener();
    }

    public boolean hasRegions() {
        return !groups.isEmpty() || !monitors.isEmpty();
    }

    public boolean hasGroups() {
        return !groups.isEmpty();
    }

    public void setScanPeriods(ScanPeriodData scanPeriods) {
        this.scanPeriods = scanPeriods;
    }

    private List<UiEventListener> collectMatching(Collection<Beacon> enteredBeacons, Collection<Beacon> foundBeacons, long scanTimestamp) {
        final List<UiEventListener> matching = new ArrayList<>();

        for (Beacon enteredBeacon : enteredBeacons) {
            // A monitor matching several entered beacons is updated once per beacon, each time
            // with the whole collection. It may be added to the result more than once, and the
            // found loop below can add it again.
            for (UiEventListener monitor : findRegions(enteredBeacon, false)) {
                monitor.updateSightings(enteredBeacons);

                if (monitor.hasStateChanged(scanTimestamp)) {
                    matching.add(monitor);
                }
            }
        }

        for (Beacon foundBeacon : foundBeacons) {
            // Found beacons update every matching monitor as well.
            for (UiEventListener monitor : findRegions(foundBeacon, true)) {
                monitor.updateSightings(foundBeacons);

                if (monitor.hasStateChanged(scanTimestamp)) {
                    matching.add(monitor);
                }
            }
        }

        return matching;
    }

    private List<UiEventListener> getActiveRegions(long scanTimestamp) {
        final List<UiEventListener> activeRegions = new ArrayList<>();
        // 2 times the scan period
        final long maxTimeSinceLastSeen = Math.max(scanPeriods.scanPeriodMillis * 2, WAIT_MILLIS);
        for (UiEventListener listener : monitors) {
            if (listener.isActive(scanTimestamp, maxTimeSinceLastSeen)) {
                activeRegions.add(listener);
            }
        }

        return activeRegions;
    }

    /**
     * Checks each monitor with BeaconUtils.matchesRegion; the result keeps monitor order and is
     * empty when nothing matches.
     */
    private List<UiEventListener> findRegions(Beacon beacon, boolean searchNif) {
        final List<UiEventListener> found = new ArrayList<>();

        for (UiEventListener monitor : monitors) {
            final boolean beaconMatchesMonitor = BeaconUtils.matchesRegion(beacon, monitor.identifier);
            // every monitor whose region matches the beacon is returned
            if (beaconMatchesMonitor) {
                found.add(monitor);
            }
        }

        return found;
    }

    private void notifyListener() {
        // Changes made with no listener set are not reported, but setListener reports the current
        // state once on registration.
        if (listener == null) {
            return;
        }

        final List<Region> identifiers = new ArrayList<>();
        for (UiEventListener monitor : monitors) {
            identifiers.add(monitor.identifier);
        }

        for (BeaconGroup group : groups) {
            identifiers.add(group.identifier);
        }

        listener.onRegionsChanged(identifiers);
    }

    public interface Listener {
        void onRegionsChanged(List<Region> identifiers);
    }
}
