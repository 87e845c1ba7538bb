/*
 * Sorts the location frames of one scan cycle strongest signal first and keeps a set of namespace
 * strings that can be added, removed and tested for emptiness.
 */
package beacon.scan;

import frametype.BeaconFrameType;

import location.LocationFrame;

import scanner.ScanCycle.ScanFrameSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceUuidFilter {

    /**
     * Descending rssi: -40 comes before -80, and ties keep their order because Collections.sort is
     * stable.
     */
    private static final Comparator<LocationFrame> bySignal = new Comparator<LocationFrame>() {
        @Override
        public int compare(LocationFrame first, LocationFrame second) {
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

    /**
     * Sorts the list returned by getFrames in place and returns that same list.
     */
    public List<LocationFrame> sortedLocations(ScanFrameSet set) {
        List<LocationFrame> scans = set.getFrames(BeaconFrameType.LOCATION);
        Collections.sort(scans, bySignal);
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
