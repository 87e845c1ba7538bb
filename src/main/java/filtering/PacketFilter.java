package filtering;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

public final class PacketFilter {
    /** Estimote's own service (0xFE9A), which carries its telemetry and location packets. */
    private static final ParcelUuid ESTIMOTE_SERVICE_UUID =
            ParcelUuid.fromString("0000fe9a-0000-1000-8000-00805f9b34fb");

    private PacketFilter() {
    }

    public static ScanFilter createScanFilter() {
        return new ScanFilter.Builder()
                .setServiceUuid(ESTIMOTE_SERVICE_UUID)
                .build();
    }
}
