/*
 * Carries one beacon's telemetry as plain public mutable fields with no logic of its own, with the
 * nested Status and Flags grouping related values. Any field may stay null, zero or false until it
 * is filled in.
 */
package model;

import ids.BeaconId;
import telemetry.Vector3;

/**
 * The report form of one beacon's telemetry, as TelemetryReporter sends it.
 */
public class UiEventListener {
    public BeaconId uid;
    public Vector3 acceleration;
    public float scaledReading;
    public float light;
    public Vector3 normalizedVector;
    public float temperature;
    public Status status;
    public long timeSpanMillis;
    public Flags flags;

    public static class Status {
        public boolean enabled;
        public long primaryIntervalMillis;
        public long secondaryIntervalMillis;
    }

    public static class Flags {
        public boolean primary;
        public boolean secondary;
    }
}
