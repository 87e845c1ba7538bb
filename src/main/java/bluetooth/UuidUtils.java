/*
 * Turns advertised service UUID bytes into a ParcelUuid. 128-bit values are read as two
 * little-endian longs; 16- and 32-bit values are assembled little-endian and added into the top 32
 * bits of the base UUID.
 */
package bluetooth;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public final class UuidUtils {
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private UuidUtils() {
    }

    /**
     * Reads a 16-, 32- or 128-bit service UUID as advertised (little-endian); the short forms are
     * placed into the Bluetooth base UUID.
     */
    public static ParcelUuid parseUuidFrom(byte[] uuidBytes) {
        if (uuidBytes == null) {
            throw new IllegalArgumentException("uuidBytes cannot be null");
        }
        int length = uuidBytes.length;
        // A null array, or any length other than these three, throws IllegalArgumentException.
        if (length != 2 && length != 4 && length != 16) {
            throw new IllegalArgumentException("uuidBytes length invalid - " + length);
        }
        if (length == 16) {
            ByteBuffer buf = ByteBuffer.wrap(uuidBytes).order(ByteOrder.LITTLE_ENDIAN);
            long lsb = buf.getLong(0);
            // The last eight bytes form the high half, because the whole value is little-endian.
            long msb = buf.getLong(8);
            return new ParcelUuid(new UUID(msb, lsb));
        }
        long shortUuid;
        if (length == 2) {
            shortUuid = uuidBytes[0] & 0xFF;
            shortUuid += (uuidBytes[1] & 0xFF) << 8;
        } else {
            shortUuid = uuidBytes[0] & 0xFF;
            shortUuid += (uuidBytes[1] & 0xFF) << 8;
            shortUuid += (uuidBytes[2] & 0xFF) << 16;
            // Widened to long before the shift, so a top byte of 0x80 or above doesn't make the
            // value negative.
            shortUuid += ((long) (uuidBytes[3] & 0xFF)) << 24;
        }
        // Bytes 0x0D 0x18 give 0x180D, which becomes 0000180D in the first group of the base UUID.
        long msb = BASE_UUID.getMostSignificantBits() + (shortUuid << 32);
        return new ParcelUuid(new UUID(msb, BASE_UUID.getLeastSignificantBits()));
    }
}
