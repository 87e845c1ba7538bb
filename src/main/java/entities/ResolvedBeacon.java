package entities;

import java.util.UUID;

/**
 * The real identity of a secure (shuffled) beacon, as the cloud resolves it.
 */
public class ResolvedBeacon {
    public UUID proximityUUID;
    public int major;
    public int minor;
}
