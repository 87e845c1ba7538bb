package beacon.scan;

import android.os.ParcelUuid;

import ble.ScanRecord;

import ids.BeaconId;

import location.LocationFrame;

import entities.BroadcastingPower;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Utility functions to parse UID frames from a scan record.
 */
public class EddystoneUidParser {
    private static final ParcelUuid EDDYSTONE_UUID =
            new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));

    private static int[] ADVERTISING_CHANNELS = new int[] {0, 37, 38, 39};

    /**
     * Returns false for a null record, for no service UUIDs, for missing or empty service data, or
     * when the low nibble of the first byte is not 1.
     */
    public static boolean isEddystoneUid(ScanRecord record) {
        if (record == null || record.getServiceUuids() == null
                || record.getServiceUuids().size() == 0
                || record.getServiceData(EDDYSTONE_UUID) == null
                || record.getServiceData(EDDYSTONE_UUID).length == 0
                || ((record.getServiceData(EDDYSTONE_UUID)[0] & 0xf) != 0x1)) {
            return false;
        }
        return true;
    }

    public static LocationFrame parseUid(ScanRecord record, int rssi) {
        if (!isEddystoneUid(record)) {
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(record.getServiceData(EDDYSTONE_UUID));
        // The high nibble of the first byte is the version; 0x21 gives version 2.
        int version = (buffer.get() & 0xf0) >> 4;
        // Version 0 carries an 8-byte id and every other version a 16-byte one.
        int uidSize = version == 0x0 ? 8 : 16;
        // The id is followed by one byte in version 0 and by two bytes otherwise.
        if (buffer.remaining() < uidSize + (version == 0x0 ? 1 : 2)) {
            // A short frame returns null before get can throw. Version 0 needs 9 bytes after the
            // head and other versions need 18.
            return null;
        }
        byte[] uidBytes = new byte[uidSize];
        buffer.get(uidBytes);
        BeaconId uid = BeaconId.fromBytes(uidBytes);

        byte level = buffer.get();
        byte channel = 0;

        if (version == 0x0) {
            // In version 0 this byte encodes two values:
            // bits 4-7 are the channel, bits 0-3 the power level.
            channel = (byte) (level >> 4);
            // The mask removes sign extension: 0xA3 shifts to 0xFA, which becomes 10.
            channel &= 0xF;
            // Codes 8 to 15 fall back to LEVEL_4, the same level as code 6.
            level = (byte) levelFromByte(level).value;
        } else {
            // Otherwise the level and the channel index come in separate bytes.
            channel = buffer.get();
        }

        // The & 0x3 keeps the index in 0..3, so channel 10 picks 38. Outside version 0 the level
        // byte is stored unchanged.
        return new LocationFrame(uid, rssi, level, ADVERTISING_CHANNELS[channel & 0x3]);
    }

    // Maps the low four bits of the given byte to a power level.
    private static BroadcastingPower levelFromByte(byte value) {
        switch ((byte) (value & 0xf)) {
            case 0:
                return BroadcastingPower.LEVEL_1;
            case 1:
                return BroadcastingPower.LEVEL_2;
            case 2:
                return BroadcastingPower.LEVEL_3;
            case 3:
                return BroadcastingPower.LEVEL_7;
            case 4:
                return BroadcastingPower.LEVEL_5;
            case 5:
                return BroadcastingPower.LEVEL_6;
            case 6:
                return BroadcastingPower.LEVEL_4;
            case 7:
                return BroadcastingPower.LEVEL_8;
            default:
                return BroadcastingPower.LEVEL_4;
        }
    }
}
