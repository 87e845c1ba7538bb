/*
 * Decodes nearable advertisements into Nearable objects and builds the matching scan filter. The
 * payload is a fixed 20-byte block of manufacturer data. parseNearable checks the record shape and
 * a leading byte, then reads fixed offsets: bytes 1–8 the identifier, 9 hardware, 10 software and
 * firmware, 11–13 packed temperature, voltage and flags, 14–16 acceleration, 17–18 state
 * durations, and 19 mode and power. The identifier also yields a Region with a derived UUID, major
 * and minor.
 */
package app.beacon;

import android.bluetooth.le.ScanFilter;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ble.ScanRecord;
import entities.BroadcastingPower;
import model.Nearable;
import model.Region;

public class NearableParser {
    public static ScanFilter createNearableScanFilter() {
        final ScanFilter.Builder builder = new ScanFilter.Builder();
        // An empty data array makes the filter match on the manufacturer id alone.
        builder.setManufacturerData(349, new byte[]{});
        return builder.build();
    }

    public static boolean isNearableAdvertisement(ScanRecord scanRecord) {
        // Requires a non-null but empty service UUID list and exactly 20 bytes of manufacturer
        // data, so indices 0 to 19 used below are in range.
        return scanRecord != null
                && scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().size() == 0
                && scanRecord.getManufacturerData(349) != null && scanRecord.getManufacturerData(349).length == 20;
    }

    public static Nearable parseNearable(ScanRecord scanRecord, int rssi) {
        if (!isNearableAdvertisement(scanRecord)) {
            return null;
        }

        final byte[] payload = scanRecord.getManufacturerData(349);
        // only payloads starting with the byte 1 are parsed
        if (!(payload[0] == 1)) return null;

        // okio's hex gives 16 lowercase hex characters for bytes 1 to 8.
        final String id = okio.ByteString.of(
                payload,
                1,
                8).hex();

        return new Nearable(id,
                createNearableId(id),
                getMode(payload[19]),
                getHardwareVersion(payload[9]),
                getSoftwareVersion(payload[10]),
                getFirmwareVersion(payload[10]),
                getTemperature(payload),
                rssi,
                hasFlag(payload[13]),
                scaleByte(payload[14]),
                scaleByte(payload[15]),
                scaleByte(payload[16]),
                toDurationSeconds(payload[17]),
                toDurationSeconds(payload[18]),
                toBatteryLevel(getPrimaryVoltage(payload), getSecondaryVoltage(payload)),
                toVersionLevel(payload[19])
        );
    }

    private static Region createNearableId(String nearableId) {
        // The first 8 hex characters complete the UUID's last group, the next 4 give the major and
        // the last 4 the minor. For id 0123456789abcdef, major is 0x89ab = 35243 and minor 0xcdef
        // = 52719.
        final String uuid = "d0d3fa86-ca76-45ec-9bd9-6af4" + nearableId.substring(0, 8);
        final String major = nearableId.substring(8, 12);
        final String minor = nearableId.substring(12);

        return new Region("nearable-" + nearableId,
                UUID.fromString(uuid), Integer.parseInt(major, 16), Integer.parseInt(minor, 16));
    }

    private static Nearable.FirmwareState getMode(byte rc) {
        final boolean isBootloader = (rc & 64) == 64;

        return isBootloader ? Nearable.FirmwareState.APP : Nearable.FirmwareState.BOOTLOADER;
    }

    private static String getHardwareVersion(byte sum) {
        switch (sum) {
            case 1:
                return "D3.2";
            case 2:
                return "D3.3";
            case 3:
                return "D3.4";
            case 4:
                return "SB0";
            default:
                return "Unknown";
        }
    }

    private static String getSoftwareVersion(byte rsv) {
        // Byte 10 is read twice: -127 and -126 name a software version here, 1 names a firmware
        // version in getFirmwareVersion, and any other value yields "Unknown" in each.
        switch (rsv) {
            case -127:
                return "SA1.0.0";
            case -126:
                return "SA1.0.1";
            default:
                return "Unknown";
        }
    }

    private static String getFirmwareVersion(byte rsv) {
        switch (rsv) {
            case 1:
                return "SB1.0.0";
            default:
                return "Unknown";
        }
    }

    private static double getTemperature(byte[] payload) {
        // Bytes 11 and 12 form a little-endian word whose low 12 bits hold a signed temperature in
        // sixteenths of a degree; shifting left by 4 moves its sign bit to bit 15. Bytes 0x90,
        // 0x01 give 400, shifted 6400, and 6400/256 = 25.0. A 12-bit 0xFF0 shifts to 0xFF00, and
        // (0x7F00 - 32768)/256 = -1.0. Results keep three decimals, rounded up when positive and
        // down when negative.
        final int fractionalTemperature = ((payload[12] & 0XFF) << 8) + (payload[11] & 0XFF);
        final int shiftedTemperature = (fractionalTemperature & 4095) << 4;
        final double degreesCelsius;
        if ((shiftedTemperature & 32768) == 0) { // if sign bit = 0
            degreesCelsius = Math.ceil((shiftedTemperature & 65535) / 256.0 * 1000);
        } else {
            degreesCelsius = Math.floor((((shiftedTemperature & 32767) - 32768) / 256.0) * 1000);
        }
        return degreesCelsius / 1000;
    }

    private static boolean hasFlag(byte bsi) {
        // Bit 6 of byte 13; bit 7 is the voltage selector and the low six bits belong to the
        // voltage field.
        return (bsi & 64) == 64;
    }

    private static double scaleByte(byte b) {
        // Each unit is 15.625, so a signed byte spans -2000 to 1984.375; 64 gives 1000.
        return 0.48828125 * 32 * b;
    }

    private static long toDurationSeconds(byte motionIn) {
        // The top two bits give the unit and the low six the count. The byte is sign-extended
        // before the shift, but masking with 3 keeps only bits 6 and 7, so the default case is
        // unreachable.
        final byte sign = (byte) (motionIn >>> 6 & 3);
        final byte durationInSign = (byte) (motionIn & 63);

        final long seconds;
        switch (sign) {
            case 0:
                seconds = durationInSign;
                break;
            case 1:
                seconds = TimeUnit.MINUTES.toSeconds(durationInSign);
                break;
            case 2:
                seconds = TimeUnit.HOURS.toSeconds(durationInSign);
                break;
            case 3:
                if (durationInSign < 32) {
                    seconds = TimeUnit.DAYS.toSeconds(durationInSign);
                } else {
                    // Counts of 32 and above mean weeks, offset by 32: 0xE2 has unit 3 and count
                    // 34, giving 2 weeks = 1209600 s.
                    seconds = 7 * TimeUnit.DAYS.toSeconds(durationInSign - 32);
                }
                break;
            default:
                throw new IllegalArgumentException();
        }

        return seconds;
    }

    private static Nearable.BatteryLevel toBatteryLevel(double primaryVoltage, double secondaryVoltage) {
        final Nearable.BatteryLevel batteryLevel;
        // A primary voltage of 0, returned whenever byte 13's top bit is set, falls through to
        // UNKNOWN; 2.949 V is MEDIUM and 2.952 V is HIGH.
        if (primaryVoltage >= 2.95) {
            batteryLevel = Nearable.BatteryLevel.HIGH;
        } else if (primaryVoltage < 2.95 && primaryVoltage >= 2.7) {
            batteryLevel = Nearable.BatteryLevel.MEDIUM;
        } else if (primaryVoltage > 0) {
            batteryLevel = Nearable.BatteryLevel.LOW;
        } else {
            batteryLevel = Nearable.BatteryLevel.UNKNOWN;
        }
        return batteryLevel;
    }

    private static double getPrimaryVoltage(byte[] payload) {
        if ((payload[13] & 128) != 0) {
            return 0;
        }

        return parseVoltage(payload);
    }

    private static double getSecondaryVoltage(byte[] payload) {
        if ((payload[13] & 128) == 0) {
            return 0;
        }

        return parseVoltage(payload);
    }

    private static double parseVoltage(byte[] payload) {
        // Takes bits 4 to 13 of the little-endian word from bytes 12 and 13 as a 10-bit reading,
        // where 1023 is 3.6 V, rounded to three decimals. A reading of 838 gives 2.949 V and 839
        // gives 2.952 V.
        return Math.round(((((payload[13] & 0XFF) << 8) + (payload[12] & 0XFF) >>> 4 & 1023) * 3.5999999999999996 / 1023 * 1000)) / 1000.0;
    }

    private static BroadcastingPower toVersionLevel(byte rsv) {
        // Only the low four bits of byte 19 count; codes 0 to 7 map to levels out of numeric
        // order, and codes 8 to 15 fall back to LEVEL_4, the same as code 6.
        switch (rsv & 15) {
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
