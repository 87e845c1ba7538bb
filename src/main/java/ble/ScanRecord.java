/*
 * Parses a raw advertisement into its flags, service UUIDs, service data, manufacturer data, power
 * level and local name, and keeps the raw bytes too. parseFromBytes walks the length-type-data
 * structures in one pass and hands UUID fields to UuidUtils; fromScanRecord re-parses the bytes of
 * a framework record. A runtime exception during the walk gives a record that holds the raw bytes
 * and default values.
 */
package ble;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bluetooth.UuidUtils;

/**
 * A Bluetooth LE advertisement parsed from its raw bytes (length, type, data structures). Unlike
 * the framework's ScanRecord, a record without service UUIDs gives an empty list, never null, and
 * any platform's raw bytes can be parsed.
 */
public final class ScanRecord {
    private static final int DATA_TYPE_FLAGS = 0x01;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0x02;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 0x04;
    private static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 0x05;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 0x06;
    private static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 0x07;
    private static final int DATA_TYPE_LOCAL_NAME_SHORT = 0x08;
    private static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09;
    private static final int DATA_TYPE_TX_POWER_LEVEL = 0x0A;
    private static final int DATA_TYPE_SERVICE_DATA_16_BIT = 0x16;
    private static final int DATA_TYPE_SERVICE_DATA_32_BIT = 0x20;
    private static final int DATA_TYPE_SERVICE_DATA_128_BIT = 0x21;
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * -1 when no flags structure appears or parsing failed.
     */
    private final int advertiseFlags;
    private final List<ParcelUuid> serviceUuids;
    private final Map<Integer, byte[]> manufacturerData;
    private final Map<ParcelUuid, byte[]> serviceData;
    private final int txPowerLevel;
    private final String deviceName;
    /**
     * The whole input array, including any zero padding after the last structure.
     */
    private final byte[] bytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, Map<Integer, byte[]> manufacturerData,
                       Map<ParcelUuid, byte[]> serviceData, int advertiseFlags, int txPowerLevel,
                       String deviceName, byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.serviceData = serviceData;
        this.advertiseFlags = advertiseFlags;
        this.txPowerLevel = txPowerLevel;
        this.deviceName = deviceName;
        this.bytes = bytes;
    }

    /** The record of a framework scan result, or null when it has none. */
    public static ScanRecord fromScanRecord(android.bluetooth.le.ScanRecord record) {
        // Null when the framework record is null or when its bytes are null.
        return record == null ? null : parseFromBytes(record.getBytes());
    }

    /**
     * Parses the advertisement data structures; a malformed record keeps only its raw bytes, so
     * the byte-level readers still work on it.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int currentPos = 0;
        int advertiseFlag = -1;
        final List<ParcelUuid> serviceUuids = new ArrayList<>();
        String localName = null;
        int txPowerLevel = Integer.MIN_VALUE;
        final Map<Integer, byte[]> manufacturerData = new HashMap<>();
        final Map<ParcelUuid, byte[]> serviceData = new HashMap<>();

        try {
            while (currentPos < scanRecord.length) {
                // The length byte counts the type byte plus the data, so dataLength is one less:
                // 02 01 06 is a flags structure with the single data byte 06.
                final int length = scanRecord[currentPos++] & 0xFF;
                if (length == 0) {
                    // A zero length marks the padding after the last structure, so parsing stops
                    // there.
                    break;
                }
                final int dataLength = length - 1;
                final int fieldType = scanRecord[currentPos++] & 0xFF;
                switch (fieldType) {
                    case DATA_TYPE_FLAGS:
                        // Only the first data byte is read.
                        advertiseFlag = scanRecord[currentPos] & 0xFF;
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE:
                        parseServiceUuids(scanRecord, currentPos, dataLength, 2, serviceUuids);
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE:
                        parseServiceUuids(scanRecord, currentPos, dataLength, 4, serviceUuids);
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE:
                        parseServiceUuids(scanRecord, currentPos, dataLength, 16, serviceUuids);
                        break;
                    case DATA_TYPE_LOCAL_NAME_SHORT:
                    case DATA_TYPE_LOCAL_NAME_COMPLETE:
                        localName = new String(extractBytes(scanRecord, currentPos, dataLength));
                        break;
                    case DATA_TYPE_TX_POWER_LEVEL:
                        // Kept signed, so 0xF4 gives -12.
                        txPowerLevel = scanRecord[currentPos];
                        break;
                    case DATA_TYPE_SERVICE_DATA_16_BIT:
                    case DATA_TYPE_SERVICE_DATA_32_BIT:
                    case DATA_TYPE_SERVICE_DATA_128_BIT: {
                        // The data opens with a 2-, 4- or 16-byte UUID, by type, and the rest of
                        // the structure is the payload stored under it.
                        final int uuidLength = fieldType == DATA_TYPE_SERVICE_DATA_16_BIT ? 2
                                : fieldType == DATA_TYPE_SERVICE_DATA_32_BIT ? 4 : 16;
                        final ParcelUuid uuid = UuidUtils.parseUuidFrom(extractBytes(scanRecord, currentPos, uuidLength));
                        // A repeated service UUID replaces the payload stored for it earlier.
                        serviceData.put(uuid, extractBytes(scanRecord, currentPos + uuidLength, dataLength - uuidLength));
                        break;
                    }
                    case DATA_TYPE_MANUFACTURER_SPECIFIC_DATA: {
                        // The company id comes first, little-endian.
                        final int manufacturerId = ((scanRecord[currentPos + 1] & 0xFF) << 8) + (scanRecord[currentPos] & 0xFF);
                        // Id bytes 0x34 0x12 give 0x1234; the stored array starts after those two
                        // bytes, and a repeated id replaces the earlier entry.
                        manufacturerData.put(manufacturerId, extractBytes(scanRecord, currentPos + 2, dataLength - 2));
                        break;
                    }
                    default:
                        break;
                }
                // Each case leaves currentPos at the start of the data, so this moves to the next
                // length byte for every type, unknown types included.
                currentPos += dataLength;
            }
            // Only the UUID list is wrapped unmodifiable; the maps are stored as they were built.
            return new ScanRecord(Collections.unmodifiableList(serviceUuids), manufacturerData, serviceData,
                    advertiseFlag, txPowerLevel, localName, scanRecord);
        } catch (RuntimeException e) {
            // A structure too short for its type can throw: for example, manufacturer data under
            // two bytes gives copyOfRange a negative length. Everything parsed so far is then
            // discarded.
            return new ScanRecord(Collections.<ParcelUuid>emptyList(), new HashMap<Integer, byte[]>(),
                    new HashMap<ParcelUuid, byte[]>(), -1, Integer.MIN_VALUE, null, scanRecord);
        }
    }

    private static void parseServiceUuids(byte[] scanRecord, int position, int dataLength, int uuidLength,
                                          List<ParcelUuid> serviceUuids) {
        // Takes uuidLength bytes per step, so 6 data bytes of 16-bit UUIDs give three entries.
        while (dataLength > 0) {
            serviceUuids.add(UuidUtils.parseUuidFrom(extractBytes(scanRecord, position, uuidLength)));
            dataLength -= uuidLength;
            position += uuidLength;
        }
    }

    private static byte[] extractBytes(byte[] scanRecord, int start, int length) {
        // The end index is exclusive; copyOfRange throws for a negative length or a start past the
        // array end, and pads with zeros when only the end runs past it.
        return Arrays.copyOfRange(scanRecord, start, start + length);
    }

    public int getAdvertiseFlags() {
        return advertiseFlags;
    }

    /** Never null; empty when the advertisement names no service. */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getManufacturerData(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public byte[] getServiceData(ParcelUuid serviceDataUuid) {
        // A null key returns null without a lookup.
        return serviceDataUuid == null ? null : serviceData.get(serviceDataUuid);
    }

    /** Integer.MIN_VALUE when the advertisement carries no power level. */
    public int getTxPowerLevel() {
        return txPowerLevel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
