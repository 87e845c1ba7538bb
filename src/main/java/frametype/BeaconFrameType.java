package frametype;

/**
 * Kinds of frame collected in one scan cycle.
 */
public enum BeaconFrameType {
    EDDYSTONE_UID,
    EDDYSTONE_TELEMETRY,
    TELEMETRY,
    LOCATION
}
