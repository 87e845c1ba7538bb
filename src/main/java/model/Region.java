/*
 * Describes a beacon region as an immutable value: a label plus a UUID, a major and a minor, each
 * of which may be null. equals and hashCode both use all four parts and treat two nulls as equal,
 * so regions agree only when the label and every part match. That lets regions serve as map keys
 * and set members.
 */
package model;

import java.util.UUID;

/**
 * A beacon region: an identifier plus an optional proximity UUID, major and minor. A null part
 * matches any value.
 */
public class Region {
    private final String identifier;
    private final UUID proximityUUID;
    /**
     * Boxed so that null can stand for any value; two Integers must be compared with equals,
     * because == on two boxed values compares references.
     */
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Region region = (Region) o;
        // The identifier counts too, so regions with the same UUID, major and minor but different
        // labels are not equal.
        return eq(identifier, region.identifier) && eq(proximityUUID, region.proximityUUID)
                && eq(major, region.major) && eq(minor, region.minor);
    }

    /**
     * True when both are null; otherwise the result comes from a's equals.
     */
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with factor 31, using 0 for null, so equal
        // regions give equal hashes.
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + (proximityUUID != null ? proximityUUID.hashCode() : 0);
        result = 31 * result + (major != null ? major.hashCode() : 0);
        result = 31 * result + (minor != null ? minor.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Region{identifier='" + identifier + "', proximityUUID=" + proximityUUID
                + ", major=" + major + ", minor=" + minor + '}';
    }
}
