package listeners;

/**
 * Checks the device's location settings (asking the user to turn location on when needed) and
 * starts location updates once they allow it.
 */
public interface LocationSettingsHandler {
    void checkLocationSettings();
}
