package model;

import java.util.UUID;

/**
 * One iBeacon-style sighting: UUID, major and minor identify the beacon, the MAC address, the
 * calibrated power at 1 m and the received signal strength describe the sighting.
 */
public class Beacon {
    private final UUID proximityUUID;
    private final String macAddress;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;

    public Beacon(UUID proximityUUID, String macAddress, int major, int minor, int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getRssi() {
        return rssi;
    }

    /** Two sightings are the same beacon when UUID, major and minor agree. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Beacon beacon = (Beacon) o;
        return major == beacon.major && minor == beacon.minor
                && (proximityUUID == null ? beacon.proximityUUID == null : proximityUUID.equals(beacon.proximityUUID));
    }

    @Override
    public int hashCode() {
        int result = proximityUUID != null ? proximityUUID.hashCode() : 0;
        result = 31 * result + major;
        result = 31 * result + minor;
        return result;
    }

    @Override
    public String toString() {
        return "Beacon{proximityUUID=" + proximityUUID + ", macAddress=" + macAddress + ", major=" + major
                + ", minor=" + minor + ", measuredPower=" + measuredPower + ", rssi=" + rssi + '}';
    }
}
