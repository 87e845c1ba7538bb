/*
 * Builds the list of Android BLE ScanFilters for a scan configuration. It adds one
 * manufacturer-data filter per region, then optional filters for nearables, packet filtering, one
 * service UUID and three device names. When a region has no identifiers, it also adds a
 * device-name-plus-service-data filter. The platform reports a result that matches any one filter
 * in the list, so each enabled option widens the scan rather than narrowing it.
 */
package app.beacon;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import bluetooth.UuidUtils;
import config.ScanConfiguration;
import filtering.PacketFilter;
import model.Region;
import util.Logger;

@TargetApi(21)
public class BeaconFilterFactory {
    private final static ParcelUuid estimoteServiceUuid =
            ParcelUuid.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    private static ScanFilter createEstimoteFilter() {
        return new ScanFilter.Builder()
                .setDeviceName("estimote")
                .setServiceData(estimoteServiceUuid, new byte[7], new byte[7])
                .build();
    }

    /**
     * Creates ScanFilters for Android 5.0 and above.
     */
    public static List<ScanFilter> createFilters(ScanConfiguration scanConfiguration) {
        final List<ScanFilter> filters = new ArrayList<>();

        boolean haveGenericFilter = false;
        // A null region list adds no region filters; only the other configuration flags contribute
        // then.
        if (scanConfiguration.regions != null) {
            for (Region identifier : scanConfiguration.regions) {
                final ScanFilter filter = createIBeaconFilter(identifier);
                filters.add(filter);

                // Such a region has already had its own filter added above, holding only the two
                // leading bytes, because createIBeaconFilter writes nothing past them when the
                // UUID is null.
                if (identifier.getProximityUUID() == null && identifier.getMajor() == null && identifier.getMinor() == null) {
                    // a region without UUID, major and minor needs the generic Estimote filter;
                    // no further region filters are added after it
                    haveGenericFilter = true;
                    break;
                }
            }
        }
        if (scanConfiguration.scanNearables) {
            final ScanFilter nearableScanFilter = NearableParser.createNearableScanFilter();
            filters.add(nearableScanFilter);
        }
        if (scanConfiguration.usePacketFilter) {
            filters.add(PacketFilter.createScanFilter());
        }
        if (scanConfiguration.scanServicePackets || scanConfiguration.scanServiceTelemetry || scanConfiguration.scanServiceLocation) {
            // UuidUtils turns the two bytes into a service UUID; one filter serves all three
            // service flags, so any of them enabled gives the same result.
            final ParcelUuid serviceUuid = UuidUtils.parseUuidFrom(new byte[]{(byte) 0x9A, (byte) 0xFE});
            filters.add(new ScanFilter.Builder()
                    .setServiceUuid(serviceUuid)
                    .build());
        }
        if (scanConfiguration.scanDeviceNames) {
            // Device-name filters compare the whole name, so these cover exactly these three
            // spellings and not longer names that start with them.
            filters.add(new ScanFilter.Builder().setDeviceName("EST").build());
            filters.add(new ScanFilter.Builder().setDeviceName("est").build());
            filters.add(new ScanFilter.Builder().setDeviceName("estimote").build());
        }

        // Added last and at most once, however many regions lack identifiers, because the loop
        // stops at the first such region.
        if (haveGenericFilter) {
            filters.add(createEstimoteFilter());
        }

        Logger.debug("Filters updated: " + filters.size() + " filters");

        return filters;
    }

    /**
     * Writes the two prefix bytes, then the UUID as 16 big-endian bytes, then major and minor as
     * two big-endian bytes each. Each part is written only if every earlier one is present, so a
     * major without a UUID, or a minor without a major, is left out. A UUID-only region yields 18
     * bytes, UUID plus major 20, and all three 22.
     */
    private static ScanFilter createIBeaconFilter(Region identifier) {
        final ScanFilter.Builder builder = new ScanFilter.Builder();

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(baos);
        try {
            dataOutputStream.write(2);
            dataOutputStream.write(21);
            if (identifier.getProximityUUID() != null) {
                final ByteBuffer bb = ByteBuffer.allocate(16);
                bb.putLong(identifier.getProximityUUID().getMostSignificantBits());
                bb.putLong(identifier.getProximityUUID().getLeastSignificantBits());
                dataOutputStream.write(bb.array());

                if (identifier.getMajor() != null) {
                    // writeShort writes the low 16 bits, high byte first, so major 300 becomes 01
                    // 2C.
                    dataOutputStream.writeShort(identifier.getMajor());

                    if (identifier.getMinor() != null) {
                        dataOutputStream.writeShort(identifier.getMinor());
                    }
                }
            }
        } catch (IOException e) {
            // ByteArrayOutputStream does not throw here in practice; the catch exists only because
            // DataOutputStream declares IOException.
            e.printStackTrace();
        }

        byte[] manufacturerData = baos.toByteArray();
        builder.setManufacturerData(76, manufacturerData);

        return builder.build();
    }
}
