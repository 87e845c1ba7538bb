package telemetry;

import java.util.Date;

import ids.BeaconId;

/**
 * Telemetry of one beacon, filled from its UID part and its two sensor parts.
 */
public class TelemetryFrame {
    public BeaconId uid;
    public int version;
    public int rssi;
    public Date timestamp;

    public Vector3 acceleration;
    public Interval primaryInterval;
    public Interval secondaryInterval;
    public boolean enabled;
    public boolean[] sensorFlags;
    public boolean primaryFlag;
    public boolean secondaryFlag;

    public Vector3 normalizedVector;
    public Double scaledReading;
    public Interval timeSpan;
    public Double temperature;
    public Double light;
    public Integer packetCount;
}
