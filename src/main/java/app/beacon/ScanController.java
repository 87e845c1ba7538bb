/*
 * Drives the scanner between scan iterations with a state flag. start moves from INITIALIZED to
 * SCANNING only if the scanner starts, stop returns to INITIALIZED, and pause passes through
 * without touching the flag. scheduleRestart works on the background handler's thread: it restarts
 * a scan that has run over 5 s, reports the cycle to the callback, and calls
 * ScanAlarmBroadcastReceiver.b again with the current scan period.
 */
package app.beacon;

import android.content.Context;

import com.estimote.sdk.service.BeaconService;

import java.util.concurrent.TimeUnit;

import base.Preconditions;
import util.Logger;

/**
 * Controls scanning state in between scan iterations.
 */
public class ScanController implements ScanStrategy {
    private final Context context;
    private final BackgroundHandler handler;
    private final BluetoothScanner scanner;
    private final ScanStrategy.Callback callback;

    private ScanState state;
    private ScanPeriodData scanPeriods;
    private long scanStartedAt;

    public ScanController(Context context, BackgroundHandler handler,
                          ScanPeriodData scanPeriods, BluetoothScanner scanner, ScanStrategy.Callback callback) {
        this.handler = Preconditions.checkNotNull(handler, "handler == null");
        this.context = Preconditions.checkNotNull(context, "context == null");
        this.scanPeriods = Preconditions.checkNotNull(scanPeriods, "scanPeriods == null");
        this.callback = Preconditions.checkNotNull(callback, "callback != null");
        this.scanner = scanner;
        this.state = ScanState.INITIALIZED;
    }

    @Override
    public void pause() {
        scanner.pause();
    }

    @Override
    public boolean start() {
        // Repeated start calls while scanning return true without restarting the scanner or
        // calling b again.
        if (state == ScanState.SCANNING) {
            return true;
        }

        // the next restart is scheduled before scanning starts
        BeaconService.ScanAlarmBroadcastReceiver.b(
                context, scanPeriods.scanPeriodMillis);

        // On failure, the state and scanStartedAt keep their previous values and false is
        // returned.
        if (scanner.start()) {
            scanStartedAt = System.currentTimeMillis();
            state = ScanState.SCANNING;
            return true;
        }

        Logger.debug("Could not start Bluetooth scanning");

        return false;
    }

    @Override
    public void stop() {
        // Stopping twice, or before any successful start, leaves the scanner untouched.
        if (this.state == ScanState.INITIALIZED) {
            return;
        }

        state = ScanState.INITIALIZED;
        scanner.stop();
    }

    @Override
    public void setScanPeriods(ScanPeriodData scanPeriods) {
        this.scanPeriods = scanPeriods;
    }

    @Override
    public void scheduleRestart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final long scanningTime = System.currentTimeMillis() - scanStartedAt;
                // A scan begun 3 s ago is left running; one begun 6 s ago is stopped, started
                // again and re-timed.
                if (state == ScanState.SCANNING && scanningTime > TimeUnit.SECONDS.toMillis(5)) {
                    scanner.stop();
                    scanner.start();

                    scanStartedAt = System.currentTimeMillis();
                }

                // The callback and the next b call happen on every run, whether or not a restart
                // took place.
                callback.onScanCycle();

                BeaconService.ScanAlarmBroadcastReceiver.b(
                        context, scanPeriods.scanPeriodMillis);
            }
        });
    }

    private enum ScanState {
        INITIALIZED,
        SCANNING,
        WAITING,
    }
}
