package location;

import ids.BeaconId;

/**
 * An Estimote location packet: the beacon id, the received strength, the transmit power level in
 * dBm and the advertising channel it came on.
 */
public class LocationFrame {
    public final BeaconId uid;
    public final int rssi;
    public final int powerLevel;
    public final int channel;

    public LocationFrame(BeaconId uid, int rssi, int powerLevel, int channel) {
        this.uid = uid;
        this.rssi = rssi;
        this.powerLevel = powerLevel;
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "LocationFrame{uid=" + uid + ", rssi=" + rssi + ", powerLevel=" + powerLevel + ", channel=" + channel + '}';
    }
}
