package util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import model.Beacon;

/**
 * Proximity UUIDs that secure (shuffled) beacons advertise; their major and minor change over time
 * and only the cloud can tell the real identity.
 */
public final class SecureUuids {
    private static final Set<UUID> secureUuids = Collections.synchronizedSet(new HashSet<UUID>());

    private SecureUuids() {
    }

    public static void add(UUID proximityUuid) {
        secureUuids.add(proximityUuid);
    }

    public static boolean isSecure(Beacon beacon) {
        return beacon.getProximityUUID() != null && secureUuids.contains(beacon.getProximityUUID());
    }
}
