/*
 * Builds the beacon list for one scan cycle by taking UID frames, attaching the timestamp and
 * telemetry of the TLM frame with the same device address, and sorting the result strongest signal
 * first. It also keeps a set of address strings that callers can add to, remove from and test for
 * emptiness.
 */
package app.beacon2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scanner.ScanCycle.ScanFrameSet;
import device.DeviceAddress;
import frametype.BeaconFrameType;
import beacons.BeaconRecord;
import beacons.BeaconTelemetry;

public class ScanResultMerger {

    /**
     * Orders by rssi descending: with current -50 and other -70 it returns -1, so -50 sorts first.
     */
    private static final Comparator<BeaconRecord> timestampComparator = new Comparator<BeaconRecord>() {
        @Override
        public int compare(BeaconRecord current, BeaconRecord other) {
            return other.rssi < current.rssi ? -1 : (other.rssi == current.rssi ? 0 : 1);
        }
    };

    private Set<String> addressFilter = new HashSet<String>();

    /**
     * Linear scan that returns the first record with an equal address, or null. The address must
     * be non-null.
     */
    private BeaconRecord findBeacon(List<BeaconRecord> beacons, DeviceAddress address) {
        for (BeaconRecord record : beacons) {
            if (address.equals(record.address)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Each UID record yields exactly one result. TLM records without a matching UID record are
     * dropped, and when several TLM records share an address the first one in the list wins.
     */
    private List<BeaconRecord> mergeBeacons(List<BeaconRecord> newUidBeacons, List<BeaconRecord> newTlmBeacons) {
        List<BeaconRecord> result = new ArrayList<BeaconRecord>();
        for (BeaconRecord record : newUidBeacons) {
            BeaconTelemetry telemetry = null;
            BeaconRecord tel = findBeacon(newTlmBeacons, record.address);
            // UID records without a TLM match keep null for both the timestamp and the telemetry.
            Long timestamp = tel == null ? null : tel.timestamp;
            BeaconRecord merged = new BeaconRecord(
                record.address,
                record.txPower,
                record.rssi,
                record.namespace,
                record.instance,
                record.url,
                timestamp,
                tel != null ? tel.telemetry : telemetry
            );
            result.add(merged);
        }
        // Collections.sort is stable, so records with equal rssi keep their UID list order.
        Collections.sort(result, timestampComparator);
        return result;
    }

    public List<BeaconRecord> getBeacons(ScanFrameSet frames) {
        List<BeaconRecord> newUidBeacons = frames.getFrames(BeaconFrameType.EDDYSTONE_UID);
        List<BeaconRecord> newTlmBeacons = frames.getFrames(BeaconFrameType.EDDYSTONE_TELEMETRY);
        return mergeBeacons(newUidBeacons, newTlmBeacons);
    }

    public boolean hasAddresses() {
        return !addressFilter.isEmpty();
    }

    public boolean hasFilter() {
        return !addressFilter.isEmpty();
    }

    /**
     * Adding an address that is already present, or removing one that is absent, leaves the set
     * unchanged.
     */
    public void addAddress(String address) {
        addressFilter.add(address);
    }

    public void removeAddress(String address) {
        addressFilter.remove(address);
    }
}
