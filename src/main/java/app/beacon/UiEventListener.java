package app.beacon;

import android.os.Messenger;

import java.util.Collection;

import model.Beacon;
import model.BeaconUtils;
import model.Region;

/**
 * A monitored region: remembers when a matching beacon was last seen and whether the region was
 * entered, so the manager reports each entry once.
 */
public class UiEventListener {
    public final Region identifier;
    public final Messenger messenger;

    private boolean seenInCycle;
    private boolean inside;
    private long lastSeenMillis;

    public UiEventListener(Region identifier, Messenger messenger) {
        this.identifier = identifier;
        this.messenger = messenger;
    }

    /** Notes whether any of the beacons belongs to this region. */
    public void updateSightings(Collection<Beacon> beacons) {
        for (Beacon beacon : beacons) {
            if (BeaconUtils.matchesRegion(beacon, identifier)) {
                seenInCycle = true;
                return;
            }
        }
    }

    /** True once, when a sighting puts the region from outside to inside. */
    public boolean hasStateChanged(long scanTimestamp) {
        if (!seenInCycle) {
            return false;
        }
        seenInCycle = false;
        lastSeenMillis = scanTimestamp;
        if (!inside) {
            inside = true;
            return true;
        }
        return false;
    }

    public boolean wasSeenWithin(long scanTimestamp, long maxTimeSinceLastSeen) {
        return lastSeenMillis > 0 && scanTimestamp - lastSeenMillis <= maxTimeSinceLastSeen;
    }

    /** Inside and seen recently enough; a region not seen for longer counts as left. */
    public boolean isActive(long scanTimestamp, long maxTimeSinceLastSeen) {
        if (inside && !wasSeenWithin(scanTimestamp, maxTimeSinceLastSeen)) {
            inside = false;
        }
        return inside;
    }
}
