/*
 * Assembles one telemetry frame per beacon from three separate Eddystone broadcasts: an id frame
 * and two telemetry parts. parseFrame reads the header byte and routes id frames to one branch and
 * telemetry frames to parseTelemetryOne or parseTelemetryTwo. Both telemetry parsers write into
 * the same TelemetryFrame, held in a per-beacon PendingFrame. Each branch ends in completeIfReady,
 * so parseFrame returns null until all three parts have been seen.
 */
package beacon.eddystone;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.os.SystemClock;

import ble.ScanRecord;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ids.BeaconId;

import registry.BeaconRegistry;

import telemetry.Interval;
import telemetry.TelemetryFrame;
import telemetry.Vector3;

/**
 * Parses UID and telemetry frames from scan records.
 */
public class EddystoneFrameParser {

    private static final ParcelUuid EDDYSTONE_UUID =
            new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));

    /**
     * Partly assembled frames keyed by an 8-byte beacon id; only completeIfReady removes entries,
     * so beacons whose parts never all arrive stay here.
     */
    private HashMap<BeaconId, PendingFrame> pendingFrames = new HashMap<>();

    /**
     * The first part to arrive from a beacon creates and stores its entry, and later parts add to
     * that same entry.
     */
    private PendingFrame getState(BeaconId uid) {
        PendingFrame frame = pendingFrames.get(uid);
        if (frame == null) {
            frame = new PendingFrame();
            pendingFrames.put(uid, frame);
        }
        return frame;
    }

    private static class PendingFrame {
        public boolean hasUid;
        public boolean hasSensorOne;
        public boolean hasSensorTwo;
        public TelemetryFrame frame = new TelemetryFrame();
    }

    /**
     * Reads six bytes, or seven when version is above 0. Each signed axis byte maps onto about ±2,
     * so 127 gives 2.0 and -64 about -1.008. A duration byte such as 0x45 decodes to unit 1
     * (minutes) with value 5.
     */
    private void parseTelemetryOne(TelemetryFrame frame, ByteBuffer buffer) {
        double x = (buffer.get() * 2.0d / 127.0d);
        double y =(buffer.get() * 2.0d / 127.0d);
        double z = (buffer.get() * 2.0d / 127.0d);
        frame.acceleration = new Vector3(x, y, z);
        frame.primaryInterval = decodeDuration(buffer.get());
        frame.secondaryInterval = decodeDuration(buffer.get());
        byte flags = buffer.get();
        // Enabled when either of the two low bits is set; bits 4 to 7 fill sensorFlags in
        // ascending order.
        frame.enabled = (flags & 0x3) > 0;
        frame.sensorFlags = new boolean[] {
                (flags & 0x10) > 0,
                (flags & 0x20) > 0,
                (flags & 0x40) > 0,
                (flags & 0x80) > 0
        };
        // Frames with a version above 0 carry one more flag byte.
        if (frame.version > 0) {
            byte id = buffer.get();
            frame.primaryFlag = (id & 0x1) > 0;
            frame.secondaryFlag = (id & 0x2) > 0;
        }
    }

    /**
     * Reads exactly ten bytes, which the length check in parseFrame guarantees; the last byte
     * means a packet count or the flags, depending on version.
     */
    private void parseTelemetryTwo(TelemetryFrame frame, ByteBuffer buffer) {
        // Three axis readings.
        double x = buffer.get() / 128.0d;
        double y = buffer.get() / 128.0d;
        double z = buffer.get() / 128.0d;

        frame.normalizedVector = new Vector3(x, y, z);

        // One byte: exponent in the high four bits, mantissa in the low four.
        byte tempInt = buffer.get();
        // Example: 0x23 gives 2^2 * 3 * 0.72 = 8.64; the masks apply after sign extension, so 0xF3
        // still yields exponent 15.
        frame.scaledReading = (Math.pow(2d, ((tempInt & 0xf0) >>> 4)) * (tempInt & 0xf)) * 0.72d;

        // Two bytes: a duration in the low 14 bits, the top two bits belong to the temperature.
        short raw = buffer.getShort();
        // Example: raw 0x100A keeps 0x100A, so bits 12-13 give unit 1 (minutes) and the low 12
        // bits give 10.
        short time = (short) (raw & 0x3FFF);
        frame.timeSpan = toDuration((byte)((time & 0x3000) >> 12),
                time & 0x0FFF);

        // Three bytes: temperature and light.
        byte oneByte = buffer.get();
        byte twoByte = buffer.get();

        // oneByte fills bits 2-9, the two low bits of twoByte fill bits 10-11, and the top two
        // bits of raw fill bits 0-1. Example: oneByte 0x10, twoByte low bits 0 and raw top bits 01
        // give 65, so temperature is 65 / 16 = 4.0625.
        short temp = (short)(oneByte << 2);
        temp |= (byte)(twoByte & (byte)3) << 10;
        temp |= (byte)((raw & 0xC000) >>> 14);

        // The top two bits of twoByte become the low two bits of light; for example threeByte 10
        // and those bits 10 give 640 | 2 = 642, stored as 0.642.
        short humidity = (short)(twoByte & 0xC0);
        humidity >>= 6;
        byte threeByte = buffer.get();

        short light = (short)(threeByte << 6);
        light |= humidity;

        frame.temperature = temp / 16.0d;
        frame.light = light / 1000.0d;

        // Number of packets
        if (frame.version > 0) {
            int packets = buffer.get();
            // A byte of 0xFF reads as -1 here and means no count, stored as null.
            if ((packets & 0xFF) != 255) {
                frame.packetCount = packets;
            }
            else {
                frame.packetCount = null;
            }
        }
        else {
            byte id = buffer.get();
            frame.primaryFlag = (id & 0x1) > 0;
            frame.secondaryFlag = (id & 0x2) > 0;
        }
    }

    /**
     * Returns the frame once all of its parts have arrived and removes it
     * from pendingFrames; returns null otherwise.
     */
    public TelemetryFrame completeIfReady(final BeaconId uid, PendingFrame frame) {
        // The entry is removed before returning, so the next broadcast from this beacon starts a
        // fresh PendingFrame and TelemetryFrame.
        if (frame.hasUid && frame.hasSensorOne && frame.hasSensorTwo) {
            pendingFrames.remove(uid);
            BeaconRegistry.record(frame.frame.uid);
            return frame.frame;
        }
        return null;
    }

    /**
     * Parses one frame from the scan record and returns the telemetry frame
     * once it is complete, or null.
     */
    public TelemetryFrame parseFrame(BluetoothDevice device, ScanRecord record, int rssi, long eventElapsedTime) {
        if (record == null || record.getServiceUuids() == null
                || record.getServiceUuids().size() == 0
                || record.getServiceData(EDDYSTONE_UUID) == null) {
            return null;
        }
        byte[] eddystoneService = record.getServiceData(EDDYSTONE_UUID);
        if (eddystoneService == null || eddystoneService.length == 0) {
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(eddystoneService);
        byte head = buffer.get();
        int frameType = head & 0x0F; // Lower 4 bits: frame type;
        int version = (head & 0xf0) >> 4; // Higher 4 bits: version
        // Type 0 of any version, or type 1 with version above 0, goes to the id branch, and type 2
        // goes to telemetry. Any other header returns null, including type 1 with version 0;
        // header 0x12, for example, is version 1, type 2.
        if (frameType != 0x00 && (frameType != 0x01 || version <= 0)) {
            if (frameType != 0x02) { return null; }

            if (buffer.remaining() < 9) {
                return null;
            }
            byte[] uidBytes = new byte[8];
            buffer.get(uidBytes);

            BeaconId uid = BeaconId.fromBytes(uidBytes);
            // The low order bits of the next byte tell which telemetry part this is.
            int data = buffer.get() & 0x3;
            // Part 0 needs 6 bytes plus the extra flag byte when version is above 0; part 1 always
            // needs 10.
            if (data == 0x00 && buffer.remaining() < (version > 0 ? 7 : 6)) {
                return null;
            }
            if (data == 0x01 && buffer.remaining() < 10) {
                return null;
            }
            // Each telemetry part overwrites version, rssi and timestamp, so a completed frame
            // carries the values of the last part to arrive.
            PendingFrame state = getState(uid);
            TelemetryFrame telemetry = state.frame;

            telemetry.version = version;
            telemetry.rssi = rssi;

            // eventElapsedTime is the timestamp from the perspective of the Android system.
            // epochWallTimeMs is the corresponding UNIX time.
            long epochWallTimeMs = System.currentTimeMillis();
            long epochBootTimeMs = SystemClock.elapsedRealtime();
            // Moves the boot-relative event time onto the wall clock: wall 1,000,000 ms, boot 500
            // ms and event 400 ms give 999,900 ms.
            telemetry.timestamp = new Date(epochWallTimeMs - epochBootTimeMs + eventElapsedTime);

            if (data == 0x00) {
                parseTelemetryOne(telemetry, buffer);
                state.hasSensorOne = true;
            } else if (data == 0x01) {
                parseTelemetryTwo(telemetry, buffer);
                state.hasSensorTwo = true;
            } else {
                return null;
            }
            return completeIfReady(uid, state);
        } else {
            if (buffer.remaining() < 16) {
                return null;
            }
            byte[] remaining = new byte[16];
            buffer.get(remaining);

            // The first 8 bytes key the pending frame, all 16 form its id.
            final BeaconId uid = BeaconId.fromRange(remaining, 0 , 8);
            // Telemetry parts carry only 8 id bytes, so keying by the first 8 bytes here lets them
            // meet the id frame on one PendingFrame when BeaconId compares equal bytes as equal.
            final PendingFrame frame = getState(uid);
            frame.frame.uid = BeaconId.fromBytes(remaining);
            frame.hasUid = true;
            return completeIfReady(uid, frame);
        }
    }

    /**
     * Code 3 counts days below 32 and multiplies larger values by 7, so 40 becomes 280 days; codes
     * outside 0-3 return null.
     */
    public Interval toDuration(byte time, int value) {
        switch (time) {
            case 0:
                return new Interval(TimeUnit.SECONDS, value);
            case 1:
                return new Interval(TimeUnit.MINUTES, value);
            case 2:
                return new Interval(TimeUnit.HOURS, value);
            case 3: {
                // Values of 32 and above count weeks.
                if (value < 32) {
                    return new Interval(TimeUnit.DAYS, value);
                } else {
                    return new Interval(TimeUnit.DAYS, value * 7);
                }
            }
        }
        return null;
    }

    public Interval decodeDuration(byte _short) {
        // Top two bits pick the unit and the low six the value, so values range from 0 to 63.
        byte time = (byte)((_short & 0xC0) >> 6);
        int value = _short & 0x3F;
        return toDuration(time, value);
    }

}
