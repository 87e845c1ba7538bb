/*
 * Holds one sighting of a sticker beacon as public final fields set once by the constructor and
 * never changed after. The two nested enums give the firmware state and the battery level. The
 * three acceleration readings, the two state durations and the broadcast power are kept together
 * with the sticker's identity, region, versions, temperature, signal strength and status flag. The
 * class has no behaviour beyond a short text form.
 */
package model;

import entities.BroadcastingPower;

/**
 * One sighting of an Estimote nearable (sticker) with its sensor readings.
 */
public class Nearable {
    /**
     * Tells whether the sticker was running its bootloader or its application when it was seen.
     */
    public enum FirmwareState {
        BOOTLOADER,
        APP
    }

    /**
     * UNKNOWN is a value of its own, so code that switches on the level should handle it next to
     * the three known levels.
     */
    public enum BatteryLevel {
        HIGH,
        MEDIUM,
        LOW,
        UNKNOWN
    }

    public final String identifier;
    public final Region region;
    public final FirmwareState firmwareState;
    public final String hardwareVersion;
    public final String softwareVersion;
    public final String firmwareVersion;
    public final double temperature;
    public final int rssi;
    public final boolean statusFlag;
    public final double xAcceleration;
    public final double yAcceleration;
    public final double zAcceleration;
    public final long currentStateDuration;
    public final long previousStateDuration;
    public final BatteryLevel batteryLevel;
    public final BroadcastingPower power;

    /**
     * Parameters follow field order; the three accelerations share a type and the two durations
     * share a type, so swapped arguments would still compile.
     */
    public Nearable(String identifier, Region region, FirmwareState firmwareState, String hardwareVersion,
                    String softwareVersion, String firmwareVersion, double temperature, int rssi,
                    boolean statusFlag, double xAcceleration, double yAcceleration, double zAcceleration,
                    long currentStateDuration, long previousStateDuration, BatteryLevel batteryLevel,
                    BroadcastingPower power) {
        this.identifier = identifier;
        this.region = region;
        this.firmwareState = firmwareState;
        this.hardwareVersion = hardwareVersion;
        this.softwareVersion = softwareVersion;
        this.firmwareVersion = firmwareVersion;
        this.temperature = temperature;
        this.rssi = rssi;
        this.statusFlag = statusFlag;
        this.xAcceleration = xAcceleration;
        this.yAcceleration = yAcceleration;
        this.zAcceleration = zAcceleration;
        this.currentStateDuration = currentStateDuration;
        this.previousStateDuration = previousStateDuration;
        this.batteryLevel = batteryLevel;
        this.power = power;
    }

    /**
     * Prints only the identifier, signal strength, temperature, battery level and power, so
     * sightings that differ only in other fields print alike. equals is not overridden, so two
     * sightings compare by identity.
     */
    @Override
    public String toString() {
        return "Nearable{identifier='" + identifier + "', rssi=" + rssi + ", temperature=" + temperature
                + ", batteryLevel=" + batteryLevel + ", power=" + power + '}';
    }
}
