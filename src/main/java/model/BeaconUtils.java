package model;

public final class BeaconUtils {
    private BeaconUtils() {
    }

    /**
     * Estimated distance in metres from the calibrated power at 1 m and the received strength,
     * with a free-space path loss exponent of 2: 20 dB weaker than the calibration is 10 m.
     */
    public static double computeAccuracy(Beacon beacon) {
        return Math.pow(10d, ((double) beacon.getMeasuredPower() - beacon.getRssi()) / (10 * 2));
    }

    /** A region part left null matches any value. */
    public static boolean matchesRegion(Beacon beacon, Region region) {
        if (region.getProximityUUID() != null && !region.getProximityUUID().equals(beacon.getProximityUUID())) {
            return false;
        }
        if (region.getMajor() != null && region.getMajor() != beacon.getMajor()) {
            return false;
        }
        return region.getMinor() == null || region.getMinor() == beacon.getMinor();
    }
}
