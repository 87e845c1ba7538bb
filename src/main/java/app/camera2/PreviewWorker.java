package app.camera2;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps a running preview in focus: asks the camera to auto-focus now and then every two seconds
 * until stop is called. Started by CameraPreview.startPreview, stopped before the preview stops.
 */
class PreviewWorker implements Runnable {

    private static final long FOCUS_INTERVAL_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Camera camera;
    private boolean running = true;

    PreviewWorker(Context context, Camera camera) {
        this.camera = camera;
        handler.post(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            // A camera without auto focus, or one already released, just keeps its focus.
            Log.d("PreviewWorker", "autoFocus: " + e.getMessage());
        }
        handler.postDelayed(this, FOCUS_INTERVAL_MS);
    }

    void stop() {
        running = false;
        handler.removeCallbacks(this);
    }
}
