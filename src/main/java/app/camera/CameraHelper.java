package app.camera;

import android.app.Activity;
import android.hardware.Camera;

import camerautil.CameraUtils;

import java.util.List;

/**
 * Preview size and orientation helpers for camera.CameraPreview.
 */
public final class CameraHelper {

    private CameraHelper() {
    }

    /** The supported preview size that best matches width by height. */
    public static Camera.Size getMatchingSize(List<Camera.Size> sizes, int width, int height) {
        return CameraUtils.getOptimalPreviewSize(sizes, width, height);
    }

    /** Degrees to rotate the preview of the camera with that id for the activity's display. */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        return CameraUtils.getDisplayOrientation(activity, cameraId);
    }
}
