/*
 * Shows a live camera preview in a SurfaceView and passes each preview frame's raw bytes to a
 * listener. addPreview must run first because it creates the surface holder. openCamera then
 * registers for surface events and picks and configures a camera. The surface callbacks start the
 * preview when the surface changes, and stop it and release the camera when the surface is
 * destroyed. Frames reach onPreviewFrame and go on to the BytesCallback given to setFrameListener.
 * The camera, holder, chosen preview size and orientation are fields that these steps share.
 */
package camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import app.callbacks.BytesCallback;
import app.camera.CameraHelper;

import java.io.IOException;
import java.util.List;

public class CameraPreview implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private int previewWidth;
    private int previewHeight;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    /**
     * Starts as the front-facing constant and is compared with each camera's facing value. The
     * single-camera fallback in openCamera overwrites it with that camera's index, and
     * startPreview passes it to the orientation helper.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean active = false;

    private Activity activity;
    private int displayOrientation;
    private BytesCallback frameListener;
    private SurfaceView surfaceView;

    public CameraPreview(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the field after release so the null checks in startPreview, stopPreview and
     * openCamera skip a freed camera. Errors from release are only printed.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes by opening the default camera and writing its own parameters back. Any exception on
     * the way gives false. A camera that did open is released before returning, so the probe does
     * not hold the device.
     */
    public boolean isCameraAvailable() {
        boolean out = true;
        android.hardware.Camera camera = null;
        try {
            camera = android.hardware.Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            out = false;
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Builds the SurfaceView and keeps its holder. openCamera and startPreview use that holder, so
     * this must be called before them.
     */
    public void addPreview(FrameLayout frameLayout, FrameLayout.LayoutParams fl) {

        surfaceView = new SurfaceView(activity);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setLayoutParams(fl);
        frameLayout.addView(surfaceView);

    }

    public boolean openCamera() {
        // Registering here lets surfaceChanged start the preview and surfaceDestroyed stop it.
        // surfaceDestroyed removes the callback, so each reopen registers again.
        surfaceHolder.addCallback(this);
        if (camera != null)
            releaseCamera();
        // Opens and releases a camera once as a probe before the real open below.
        if (!canOpenCamera())
            return false;
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        // Example: with a back camera at index 0 and a front camera at index 1, index 1 matches
        // the front-facing id and is opened. With a single back camera, count is 1, so it is
        // opened anyway and cameraId becomes 0.
        for (int i = 0, count = android.hardware.Camera.getNumberOfCameras(); i < count; i++) {
            android.hardware.Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraId) {
                camera = android.hardware.Camera.open(i);
                break;
            } else {
                if (count == 1) {
                    camera = android.hardware.Camera.open(i);
                    cameraId = i;
                }
            }
        }
        cameraParameters = camera.getParameters();
        // CameraHelper picks a supported size for 480 by 640. Its width and height are kept for
        // the getters so that frame consumers know the buffer layout. An NV21 frame takes width *
        // height * 3 / 2 bytes, for example 460,800 bytes at 640 by 480.
        Camera.Size previewSize = CameraHelper.getMatchingSize(cameraParameters.getSupportedPreviewSizes(), 480, 640);
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        cameraParameters.setPreviewFormat(ImageFormat.NV21);
        cameraParameters.setPreviewSize(previewWidth, previewHeight);

        // Focus preference order is continuous picture, then fixed, then infinity, then continuous
        // video. If none of these is offered, the first supported mode is used.
        List<String> FocusModes = cameraParameters.getSupportedFocusModes();
        if (FocusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        } else if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        }else if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else {
            cameraParameters.setFocusMode(FocusModes.get(0));
        }

        // A 30 fps request is applied together with size, format and focus in the single
        // setParameters call that follows.
        cameraParameters.setPreviewFrameRate(30);
        camera.setParameters(cameraParameters);
        return true;
    }

    /**
     * Drops the references to the activity and the frame listener.
     */
    public void detach() {
        if (activity != null)
            activity = null;
        if (frameListener != null)
            frameListener = null;
    }

    /**
     * Computes orientation from the current activity and cameraId, attaches the surface and
     * registers this object so that every frame reaches onPreviewFrame. An IOException is only
     * printed and leaves the preview not started.
     */
    public void startPreview() {
        if (camera != null) {
            try {
                displayOrientation = CameraHelper.getCameraDisplayOrientation(activity, cameraId);
                camera.setPreviewDisplay(surfaceHolder);
                camera.setDisplayOrientation(displayOrientation);
                camera.setPreviewCallback(this);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPreview() {
        if (camera != null)
            camera.stopPreview();
    }

    // OVERTIED BY SURFACE HOLDER
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    // OVERTIED BY SURFACE HOLDER
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Restarting recomputes display orientation and reattaches the holder for the changed
        // surface.
        if (camera != null)
            stopPreview();
        startPreview();
    }

    // OVERTIED BY SURFACE HOLDER
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops before the camera is released. With the callback removed, only a new
        // openCamera call brings the preview back.
        stopPreview();
        releaseCamera();
        surfaceHolder.removeCallback(this);
    }

    /**
     * Checks whether a camera can actually be opened and configured.
     *
     * @return if a camera could be opened
     */
    private boolean canOpenCamera() {
        return isCameraAvailable();
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setFrameListener(BytesCallback frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Hands over the NV21 buffer unchanged. setFrameListener must have been called before
        // frames arrive.
        frameListener.onDataReceived(data);
    }
}
