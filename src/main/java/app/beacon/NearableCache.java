/*
 * Keeps the latest reading of each nearable from the most recent scan and returns the readings
 * sorted by signal strength. When a new packet reports software version or battery level as
 * unknown, the value from the previous reading is kept. A separate set of identifier strings is
 * maintained through add and remove calls; merging readings does not consult it.
 */
package app.beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Nearable;
import packets.PacketType;

public class NearableCache {
    private final Set<String> identifiers = new HashSet<>();

    private final Map<String, Nearable> nearablesById = new HashMap<>();

    private static final Comparator<Nearable> comparator = new Comparator<Nearable>() {
        // Returns -1 when lhs has the stronger signal, so a reading at -50 sorts before one at
        // -70.
        @Override
        public int compare(Nearable lhs, Nearable rhs) {
            // descending RSSI
            return rhs.rssi < lhs.rssi ? -1 :
                    rhs.rssi == lhs.rssi ? 0 :
                            1;
        }
    };

    public void updateNearables(List<Nearable> foundNearables) {
        final Map<String, Nearable> updatedNearables = new HashMap<>();

        for (Nearable foundNearable : foundNearables) {
            // Only identifiers present after the previous call are merged; a first sighting is
            // stored as received.
            if (nearablesById.containsKey(foundNearable.identifier)) {
                final Nearable cachedNearable = nearablesById.get(foundNearable.identifier);
                // Every field comes from the new reading except two. Software version is kept from
                // the cache when the new value is the string "Unknown", and battery level when the
                // new value is UNKNOWN; NearableParser produces both markers.
                final Nearable updatedNearable = new Nearable(
                        foundNearable.identifier,
                        foundNearable.region,
                        foundNearable.firmwareState,
                        foundNearable.hardwareVersion,
                        "Unknown".equals(foundNearable.softwareVersion) ? cachedNearable.softwareVersion : foundNearable.softwareVersion,
                        foundNearable.firmwareVersion,
                        foundNearable.temperature,
                        foundNearable.rssi,
                        foundNearable.statusFlag,
                        foundNearable.xAcceleration,
                        foundNearable.yAcceleration,
                        foundNearable.zAcceleration,
                        foundNearable.currentStateDuration,
                        foundNearable.previousStateDuration,
                        foundNearable.batteryLevel == Nearable.BatteryLevel.UNKNOWN ? cachedNearable.batteryLevel : foundNearable.batteryLevel,
                        foundNearable.power
                );
                updatedNearables.put(updatedNearable.identifier, updatedNearable);
            } else {
                updatedNearables.put(foundNearable.identifier, foundNearable);
            }
        }

        // The map is rebuilt from this call's list alone, so a nearable missing from one scan is
        // dropped along with its cached values. If the list repeats an identifier, the later entry
        // wins.
        nearablesById.clear();
        nearablesById.putAll(updatedNearables);
    }

    public List<Nearable> getNearables(CompositeScanner.CompositeScanResult compositeScanResult) {
        final List<Nearable> nearables = compositeScanResult.getEntered(PacketType.NEARABLE);
        // Only entered nearables are used, and the cache is updated before the sorted copy is
        // taken.
        updateNearables(nearables);

        final List<Nearable> result = new ArrayList<>(nearablesById.values());
        Collections.sort(result, comparator);

        return result;
    }

    public boolean hasIdentifiers() {
        return !identifiers.isEmpty();
    }

    public boolean hasIdentifierEntries() {
        return !identifiers.isEmpty();
    }

    public void addIdentifier(String identifier) {
        identifiers.add(identifier);
    }

    public void removeIdentifier(String identifier) {
        identifiers.remove(identifier);
    }
}
