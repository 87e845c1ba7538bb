/*
 * Immutable value holding one sighting's device address, power and signal figures and its decoded
 * frame parts, with a toString that lists every field.
 */
package beacons;

import device.DeviceAddress;

/**
 * One Eddystone sighting: UID (namespace and instance), URL or telemetry, whichever the frame
 * carried; the other parts are null.
 */
public class BeaconRecord {
    public final DeviceAddress address;
    public final int txPower;
    public final int rssi;
    public final String namespace;
    public final String instance;
    public final String url;
    /**
     * Boxed so that, like the other frame-specific parts, it can be null.
     */
    public final Long timestamp;
    public final BeaconTelemetry telemetry;

    public BeaconRecord(DeviceAddress address, int txPower, int rssi, String namespace, String instance,
                        String url, Long timestamp, BeaconTelemetry telemetry) {
        this.address = address;
        this.txPower = txPower;
        this.rssi = rssi;
        this.namespace = namespace;
        this.instance = instance;
        this.url = url;
        this.timestamp = timestamp;
        this.telemetry = telemetry;
    }

    @Override
    public String toString() {
        // Each string part is wrapped in quotes, so a missing part shows as 'null'.
        return "BeaconRecord{address=" + address + ", txPower=" + txPower + ", rssi=" + rssi
                + ", namespace='" + namespace + "', instance='" + instance + "', url='" + url
                + "', timestamp=" + timestamp + ", telemetry=" + telemetry + '}';
    }
}
