package packets;

/**
 * Kinds of advertisement a composite scan sorts its sightings into.
 */
public enum PacketType {
    ESTIMOTE_DEFAULT,
    NEARABLE
}
