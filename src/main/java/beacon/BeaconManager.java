/*
 * Wraps the platform Bluetooth LE scanner to range regions. connect obtains the scanner and posts
 * the ready callback; startRanging and stopRanging edit the region list and restart one scan
 * filtered for every ranged region; the scan callback collects parsed beacons into a shared map. A
 * main-thread runnable drains that map once per period, passes the batch to each region's group
 * and reports each group's sightings to the listener. Calls must go connect, then startRanging,
 * since a scan only starts while connected with a scanner and at least one region.
 */
package beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.beacon.BeaconFilterFactory;
import app.beacon.BeaconGroup;
import config.ScanConfiguration;
import model.Beacon;
import model.Region;
import util.Logger;

/**
 * Ranges iBeacon-format beacons with the Bluetooth LE scanner: while a region is ranged, the
 * beacons of that region seen in the last scan period are reported once a period, nearest first,
 * on the main thread.
 */
public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    /** Apple's company id, under which iBeacon packets are advertised. */
    private static final int APPLE_COMPANY_ID = 76;
    private static final long SCAN_PERIOD_MILLIS = TimeUnit.SECONDS.toMillis(1);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BeaconGroup> rangedRegions = new ArrayList<>();
    /**
     * Keyed by the beacon itself, so a later sighting of an equal beacon replaces the earlier one;
     * emptied by each report and by stopScan, and every access holds its lock.
     */
    private final Map<Beacon, Beacon> sightings = new HashMap<>();

    private BluetoothLeScanner scanner;
    private RangingListener rangingListener;
    /**
     * connected gates the ready callback and every scan start; scanning tells stopScan whether
     * there is a scan to stop and tells the report runnable whether to post itself again.
     */
    private boolean connected;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final Beacon beacon = parseBeacon(result);
            if (beacon != null) {
                synchronized (sightings) {
                    // the newest sighting replaces an earlier one of the same beacon
                    sightings.remove(beacon);
                    sightings.put(beacon, beacon);
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                // Batched results go one by one through the single-result path, so they land in
                // the same map.
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.debug("Bluetooth scan failed: " + errorCode);
            // With this cleared, the report runnable runs once more at most and then stops posting
            // itself.
            scanning = false;
        }
    };

    private final Runnable reportRanging = new Runnable() {
        @Override
        public void run() {
            final List<Beacon> seen;
            synchronized (sightings) {
                // Copied and cleared under the lock, so sightings that arrive during the report
                // count toward the next period.
                seen = new ArrayList<>(sightings.values());
                sightings.clear();
            }
            // Iterates a copy, so a listener that starts or stops ranging inside its callback does
            // not change the list being walked.
            for (BeaconGroup group : new ArrayList<>(rangedRegions)) {
                group.updateSightings(seen);
                if (rangingListener != null) {
                    // Each callback gets a new list, so the listener can keep or change it without
                    // touching the group.
                    rangingListener.onBeaconsDiscovered(group.identifier, new ArrayList<>(group.getSortedSightings()));
                }
            }
            if (scanning) {
                // Re-posting gives one report per second for as long as the scan runs.
                handler.postDelayed(this, SCAN_PERIOD_MILLIS);
            }
        }
    };

    public BeaconManager(Context context) {
        // The application context is kept so the manager holds no activity; the given context is
        // used when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Gets hold of the Bluetooth LE scanner and tells the callback when ranging may start. */
    public void connect(final ServiceReadyCallback callback) {
        final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // When the system service is missing, the default adapter is tried instead.
        final BluetoothAdapter adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        // Without a scanner the callback is never called and connected stays false, so later
        // startRanging calls record regions but start no scan.
        if (scanner == null) {
            Logger.warning("Bluetooth LE scanner not available");
            return;
        }
        connected = true;
        // Posted rather than called, so the callback arrives on the main thread after connect
        // returns, and is skipped if disconnect runs first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.onServiceReady();
                }
            }
        });
    }

    public void setRangingListener(RangingListener listener) {
        this.rangingListener = listener;
    }

    public void startRanging(Region region) {
        // A region that is already ranged is ignored, so starting it twice does not restart the
        // scan.
        for (BeaconGroup group : rangedRegions) {
            if (group.identifier.equals(region)) {
                return;
            }
        }
        rangedRegions.add(new BeaconGroup(region, null));
        restartScan();
    }

    public void stopRanging(Region region) {
        // Walks backwards so a removal doesn't skip the next entry; every group with an equal
        // region is removed.
        for (int i = rangedRegions.size() - 1; i >= 0; i--) {
            if (rangedRegions.get(i).identifier.equals(region)) {
                rangedRegions.remove(i);
            }
        }
        if (rangedRegions.isEmpty()) {
            stopScan();
        } else {
            restartScan();
        }
    }

    /** Stops ranging every region and lets go of the scanner. */
    public void disconnect() {
        rangedRegions.clear();
        stopScan();
        connected = false;
        scanner = null;
    }

    private void restartScan() {
        stopScan();
        // stopScan has already run, so returning here still leaves nothing scanning.
        if (!connected || scanner == null || rangedRegions.isEmpty()) {
            return;
        }
        final ScanConfiguration configuration = new ScanConfiguration();
        for (BeaconGroup group : rangedRegions) {
            configuration.regions.add(group.identifier);
        }
        // One scan covers all ranged regions, which is why every change to the list needs a full
        // restart.
        final List<ScanFilter> filters = BeaconFilterFactory.createFilters(configuration);
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        try {
            scanner.startScan(filters, settings, scanCallback);
            scanning = true;
            // The first report comes one period after the scan starts.
            handler.postDelayed(reportRanging, SCAN_PERIOD_MILLIS);
        } catch (SecurityException e) {
            Logger.warning("Bluetooth scan not permitted: " + e.getMessage());
        }
    }

    private void stopScan() {
        // The pending report is removed first, so no report runs on a stopped scan.
        handler.removeCallbacks(reportRanging);
        if (scanning && scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                Logger.warning("Bluetooth scan stop failed: " + e.getMessage());
            }
        }
        scanning = false;
        // Sightings from the old scan are dropped, so a restarted scan reports only new ones.
        synchronized (sightings) {
            sightings.clear();
        }
    }

    /**
     * iBeacon manufacturer data: 0x02 0x15, the 16-byte proximity UUID, major and minor as
     * big-endian shorts, then the signed power measured at 1 m.
     */
    static Beacon parseBeacon(ScanResult result) {
        final ScanRecord record = result.getScanRecord();
        if (record == null) {
            return null;
        }
        final byte[] data = record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        // 23 is the two prefix bytes plus 16 for the UUID, 2 for major, 2 for minor and 1 for
        // power.
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        final ByteBuffer buffer = ByteBuffer.wrap(data, 2, 21);
        final UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        // Masked so that values above 32767 stay positive: bytes 0x80 0x00 give 32768, not -32768.
        final int major = buffer.getShort() & 0xFFFF;
        final int minor = buffer.getShort() & 0xFFFF;
        // Left signed, so a byte of 0xC5 gives -59.
        final int measuredPower = buffer.get();
        // The address is null when the result carries no device.
        return new Beacon(uuid, result.getDevice() != null ? result.getDevice().getAddress() : null,
                major, minor, measuredPower, result.getRssi());
    }
}
