/*
 * Recognizes Eddystone beacon advertisements in a scan record and turns UID, URL and telemetry
 * (TLM) frames into BeaconRecord values. parse first checks for the Eddystone service UUID with
 * non-empty service data and reads tx power from service data byte 1. It then picks the frame
 * type: UID and URL come from the high nibble of service data byte 0, and TLM from raw record byte
 * 11. UID and TLM fields are read at fixed offsets in the raw record bytes. URL text is built from
 * the service data using prefix and suffix tables filled once in a static block.
 */
package app.beacon2;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import okio.ByteString;

import util.ByteConverter;
import ble.ScanRecord;
import device.DeviceAddress;
import beacons.BeaconRecord;
import beacons.BeaconTelemetry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EddystoneParser {

    // Eddystone Service UUID
    private static final ParcelUuid eddystoneServiceUuid = new ParcelUuid(
            UUID.fromString("0000feaa-0000-1000-8000-00805f9b34fb"));

    /**
     *    Returns a ScanFilter matching the Eddystone service UUID.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ScanFilter createScanFilter() {
        // The filter matches on the service UUID alone, so every Eddystone frame type passes, and
        // parse decides the frame type afterwards.
        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setServiceUuid(eddystoneServiceUuid);
        return builder.build();
    }

    /**
     * Encoding bytes 0x00 to 0x06 give domain endings with a trailing slash, and 0x07 to 0x0d give
     * the same endings without one.
     */
    public static final Map<Byte, String> urlSuffixes;

    /**
     * Scheme prefixes for flag values 0 to 3; lookupUrlPrefix supplies a default for any other
     * value.
     */
    public static final Map<Byte, String> urlPrefixes;

    static {
        Map<Byte, String> map = new HashMap<Byte, String>();
        map.put((byte) 0x0, ".com/"); map.put((byte) 0x1, ".org/");
        map.put((byte) 0x2, ".edu/"); map.put((byte) 0x3, ".net/");
        map.put((byte) 0x4, ".info/"); map.put((byte) 0x5, ".biz/");
        map.put((byte) 0x6, ".gov/"); map.put((byte) 0x7, ".com");
        map.put((byte) 0x8, ".org"); map.put((byte) 0x9, ".edu");
        map.put((byte) 0xa, ".net"); map.put((byte) 0xb, ".info");
        map.put((byte) 0xc, ".biz"); map.put((byte) 0xd, ".gov");
        urlSuffixes = Collections.unmodifiableMap(map);
        map = new HashMap<Byte, String>();
        map.put((byte) 0x0, "http://www.");
        map.put((byte) 0x1, "https://www.");
        map.put((byte) 0x2, "http://");
        map.put((byte) 0x3, "https://");
        urlPrefixes = Collections.unmodifiableMap(map);
    }

    /**
     * Copies bytes from index i to the end, replacing any byte found in urlSuffixes with its text.
     * For example, 'a', 'b', 0x07 gives "ab.com". If i is at or past the end, the result is an
     * empty string.
     */
    public static String expandUrl(byte[] byteArray, int i) {
        StringBuilder sb = new StringBuilder();
        for (i = i; i < byteArray.length; i++) {
            String suffix = lookupUrlSuffix(byteArray[i]);
            if (suffix != null) { sb.append(suffix); }
            else { sb.append((char) byteArray[i]); }
        }
        return sb.toString();
    }

    /**
     * Reads the raw record bytes 13 to 24, so it needs at least 25 bytes. It reads an unsigned
     * 16-bit value at 13 and a 16-bit value at 15, made signed and divided by 256, so 0x1880 gives
     * 24.5. It reads 32-bit values at 17 and 21, and the second is widened to long before being
     * multiplied by 100.
     */
    private static BeaconTelemetry parseTelemetry(ScanRecord record) {
        return new BeaconTelemetry(
                readUnsignedShort(record.getBytes(), 13),
                ByteConverter.toSignedValue(readUnsignedShort(record.getBytes(), 15), 16) / 256.0d,
                readIntBigEndian(record.getBytes(), 17),
                ((long) readIntBigEndian(record.getBytes(), 21)) * 100);
    }


    // Returns true if the scan record is an Eddystone beacon, false otherwise.
    public static boolean hasEddystoneService(ScanRecord scanRecord) {
        // A null record or a record with no service UUID list is not treated as Eddystone.
        if (scanRecord == null || scanRecord.getServiceUuids() == null) {
            return false;
        }
        // Non-empty service data is required here because isUidFrame and isUrlFrame read index 0
        // without a length check.
        if (scanRecord.getServiceUuids().contains(eddystoneServiceUuid) &&
                scanRecord.getServiceData(eddystoneServiceUuid) != null &&
                scanRecord.getServiceData(eddystoneServiceUuid).length > 0) {
            return true;
        }
        return false;
    }

    // The frame type is the high nibble of the first service data byte; 0x00 is a UID frame.
    static boolean isUidFrame(ScanRecord record) {
        // Precondition: the service data is non-empty, which parse ensures through
        // hasEddystoneService.
        byte[] serviceData = record.getServiceData(eddystoneServiceUuid);
        return serviceData != null && (serviceData[0] & (byte) 0xf0) == 0x00;
    }

    // The frame type is the high nibble of the first service data byte; 0x10 is a URL frame.
    static boolean isUrlFrame(ScanRecord record) {
        byte[] serviceData = record.getServiceData(eddystoneServiceUuid);
        return serviceData != null && (serviceData[0] & (byte) 0xf0) == 0x10;
    }

    // Returns null if the record is not a UID, URL or TLM Eddystone frame.
    public static BeaconRecord parse(BluetoothDevice device, int rssi, ScanRecord record, long timestamp) {
        if (!hasEddystoneService(record)) {
            return null;
        }

        byte[] serviceData = record.getServiceData(eddystoneServiceUuid);
        // Byte 1 holds tx power, so shorter service data cannot be parsed.
        if (serviceData.length < 2) {
            return null;
        }
        byte txPower = serviceData[1];

        // Eddystone UID frame
        if (isUidFrame(record)) {
            // The namespace takes bytes 13 to 22 and the instance bytes 23 to 28, so 29 bytes are
            // needed; they become 20 and 12 hex characters.
            if (!hasBytes(record, 29)) {
                return null;
            }
            return new BeaconRecord(
                    DeviceAddress.fromString(device.getAddress()), txPower, rssi,
                    ByteString.of(record.getBytes(), 13, 10).hex(),
                    ByteString.of(record.getBytes(), 23, 6).hex(),
                    null, null, null);
        }
        // Eddystone URL frame
        else if (isUrlFrame(record)) {
            // No raw-length check is needed because parseUrl reads only the service data and
            // returns an empty string when it is under 3 bytes.
            return new BeaconRecord(DeviceAddress.fromString(device.getAddress()), txPower, rssi, null, null, parseUrl(record), null, null);
        }
        // Eddystone TLM frame
        else if (isTlmFrame(record)) {
            if (!hasBytes(record, 25)) {
                return null;
            }
            // Only TLM records carry the scan timestamp, and their tx power is set to 0.
            return new BeaconRecord(DeviceAddress.fromString(device.getAddress()), 0, rssi, null, null, null, timestamp, parseTelemetry(record));
        }
        else {
            return null;
        }
    }

    /**
     * Combines four bytes most significant first, so 00 00 01 00 gives 256.
     */
    private static int readIntBigEndian(byte[] bytes, int offset) {
        return (toUnsigned(bytes[offset]) << 24) +
                (toUnsigned(bytes[offset + 1]) << 16) +
                (toUnsigned(bytes[offset + 2]) << 8) +
                toUnsigned(bytes[offset + 3]);
    }

    static String parseUrl(ScanRecord scanRecord) {
        StringBuilder sb = new StringBuilder();
        if (scanRecord.getServiceData(eddystoneServiceUuid).length < 3)
            return "";
        sb.append(lookupUrlPrefix((byte) (scanRecord.getServiceData(eddystoneServiceUuid)[2] & 0xf)));
        sb.append(expandUrl(scanRecord.getServiceData(eddystoneServiceUuid), 3));
        return sb.toString();
    }

    // A TLM frame has 0x20 in the high nibble of raw record byte 11.
    static boolean isTlmFrame(ScanRecord record) {
        // The 12-byte check guarantees that index 11 exists before it is read.
        return hasBytes(record, 12) && (record.getBytes()[11] & (byte) 0xf0) == 0x20;
    }

    private static boolean hasBytes(ScanRecord record, int length) {
        byte[] bytes = record.getBytes();
        return bytes != null && bytes.length >= length;
    }

    private static int toUnsigned(byte value) {
        return value & 0xff;
    }

    /**
     * Byte 0x0B at offset and 0xB8 at offset+1 give 0x0BB8 = 3000.
     */
    private static int readUnsignedShort(byte[] bytes, int offset) {
        int lowByte = toUnsigned(bytes[offset + 1]);
        int highByte = toUnsigned(bytes[offset]);
        return (highByte << 8 ) + lowByte;
    }

    private static String lookupUrlSuffix(byte version) {
        return urlSuffixes.get(Byte.valueOf(version));
    }

    public static String lookupUrlPrefix(byte flag) {
        String prefix = urlPrefixes.get(Byte.valueOf(flag));
        return prefix != null ? prefix : "http://";
    }

}
