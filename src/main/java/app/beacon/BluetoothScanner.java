package app.beacon;

/**
 * The Bluetooth LE scan itself, as the scan strategy drives it.
 */
public interface BluetoothScanner {
    /** Returns false if scanning could not start. */
    boolean start();

    void pause();

    void stop();
}
