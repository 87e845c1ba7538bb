/*
 * Keeps one process-wide set of beacon ids, from which entries are never removed.
 */
package registry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ids.BeaconId;

/**
 * The identifiers of the beacons whose telemetry was read completely.
 */
public final class BeaconRegistry {
    /**
     * Synchronized so that record and contains can be called from different threads. Duplicates
     * collapse by BeaconId equality.
     */
    private static final Set<BeaconId> seen = Collections.synchronizedSet(new HashSet<BeaconId>());

    private BeaconRegistry() {
    }

    public static void record(BeaconId id) {
        // Null ids are skipped, so contains(null) stays false.
        if (id != null) {
            seen.add(id);
        }
    }

    public static boolean contains(BeaconId id) {
        return seen.contains(id);
    }
}
