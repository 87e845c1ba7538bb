package app.scan;

import android.graphics.Bitmap;

// Callback interface for receiving scan-related events.
public interface ScanCallback {
    /**
     * Called from worker threads, not the UI thread.
     */
    void onResult(Bitmap croppedImage, ScanResult result);
    void onRetry(boolean showMessage);
    void stop();
}
