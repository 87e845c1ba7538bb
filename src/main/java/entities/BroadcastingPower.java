package entities;

/**
 * Transmit power levels of Estimote beacons, each with its power in dBm.
 */
public enum BroadcastingPower {
    LEVEL_1(-30),
    LEVEL_2(-20),
    LEVEL_3(-16),
    LEVEL_4(-12),
    LEVEL_5(-8),
    LEVEL_6(-4),
    LEVEL_7(0),
    LEVEL_8(4);

    public final int value;

    BroadcastingPower(int value) {
        this.value = value;
    }
}
