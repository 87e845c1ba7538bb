/*
 * Holds an identifier's bytes behind copies on the way in and out, so it can serve as a map key:
 * equality and hash follow content, and toString gives two hex digits per byte.
 */
package ids;

import java.util.Arrays;

/**
 * A beacon identifier made of raw bytes, shown as lower-case hex.
 */
public final class BeaconId {
    private final byte[] bytes;

    private BeaconId(byte[] bytes) {
        this.bytes = bytes;
    }

    public static BeaconId fromBytes(byte[] bytes) {
        return new BeaconId(Arrays.copyOf(bytes, bytes.length));
    }

    /** The bytes from index from (inclusive) to to (exclusive). */
    public static BeaconId fromRange(byte[] bytes, int from, int to) {
        // Arrays.copyOfRange throws when from is past the array or after to, and pads with zero
        // bytes when to exceeds the length.
        return new BeaconId(Arrays.copyOfRange(bytes, from, to));
    }

    public byte[] toBytes() {
        return Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BeaconId)) return false;
        return Arrays.equals(bytes, ((BeaconId) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes the byte 0..255, so bytes {0x0a, -1} print as 0aff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
