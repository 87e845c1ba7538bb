package app.beacon;

/**
 * Starts, pauses and stops Bluetooth scanning across scan cycles.
 */
public interface ScanStrategy {
    void pause();

    boolean start();

    void stop();

    void setScanPeriods(ScanPeriodData scanPeriods);

    void scheduleRestart();

    interface Callback {
        void onScanCycle();
    }
}
