package beacons;

/**
 * The readings of an Eddystone TLM frame.
 */
public class BeaconTelemetry {
    /** battery voltage in millivolts */
    public final int batteryVoltage;
    /** temperature in degrees Celsius */
    public final double temperature;
    /** advertisements sent since power-on */
    public final int packetCount;
    /** time since power-on in milliseconds */
    public final long uptimeMillis;

    public BeaconTelemetry(int batteryVoltage, double temperature, int packetCount, long uptimeMillis) {
        this.batteryVoltage = batteryVoltage;
        this.temperature = temperature;
        this.packetCount = packetCount;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public String toString() {
        return "BeaconTelemetry{batteryVoltage=" + batteryVoltage + ", temperature=" + temperature
                + ", packetCount=" + packetCount + ", uptimeMillis=" + uptimeMillis + '}';
    }
}
