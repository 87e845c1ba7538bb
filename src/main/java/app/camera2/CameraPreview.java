/*
 * Puts a SurfaceView into a caller-supplied FrameLayout, opens a legacy Camera with the requested
 * facing, sizes the view to the chosen preview size, and hands each NV21 preview frame to a
 * BytesCallback. Calls are expected in the order attachPreview, setFrameListener, openCamera.
 * openCamera registers this object as the surface callback, so surfaceChanged starts or restarts
 * the preview, and surfaceDestroyed stops it and releases the camera. The camera, holder and
 * worker fields carry the state between these calls and callbacks.
 */
package app.camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.io.callbacks.BytesCallback;
import camerautil.CameraUtils;

import java.io.IOException;
import java.util.List;

public class CameraPreview implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Context context;
    private BytesCallback frameListener;
    private FrameLayout container;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private PreviewWorker worker;
    private int previewWidth;
    private int previewHeight;
    private int displayOrientation;
    /**
     * Defaults to the front camera; attachPreview overwrites it.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean centered = false;

    public CameraPreview(Context context) {
        this.context = context;
    }

    /**
     * Any failure from release is logged and swallowed; the field is cleared only after release
     * returns, so a failed release leaves the reference in place.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before openCamera: it creates the surfaceView and surfaceHolder that openCamera and
     * startPreview use, and keeps container, whose width later fixes the view size.
     */
    public void attachPreview(FrameLayout container, int cameraFacing, boolean centered) {
        this.cameraFacing = cameraFacing;
        this.centered = centered;
        this.container = container;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        surfaceView = new SurfaceView(context);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.container.addView(surfaceView);
    }

    public void setFrameListener(BytesCallback frameListener) {
        this.frameListener = frameListener;
    }

    public void openCamera() {
        // Once registered, surfaceChanged calls startPreview as soon as the surface has a size.
        surfaceHolder.addCallback(this);
        // Any earlier camera is released first, because a Camera can be held by only one client at
        // a time.
        if (camera != null) {
            releaseCamera();
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        // Opens the first camera whose facing matches; on a one-camera device that camera is used
        // whatever its facing.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                camera = Camera.open(i);
                break;
            } else if (numCameras == 1) {
                camera = Camera.open(i);
                cameraFacing = i;
            }
        }
        cameraParameters = camera.getParameters();
        Camera.Size previewSize = CameraUtils.getOptimalPreviewSize(cameraParameters.getSupportedPreviewSizes(),
                480, 640);
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        // The view takes the container's full width, and its height is that width scaled by
        // previewWidth/previewHeight; e.g. width 1080 with a 640x480 size gives 1080*640/480 =
        // 1440. Multiplying first keeps integer division from truncating the ratio, and the
        // container must already be laid out, since before layout its width is 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(container.getWidth(), container.getWidth() * previewWidth / previewHeight);
        if (centered) {
            params.gravity = Gravity.CENTER;
        }
        surfaceView.setLayoutParams(params);
        // NV21 is the byte layout that each onPreviewFrame array arrives in.
        cameraParameters.setPreviewFormat(ImageFormat.NV21);
        cameraParameters.setPreviewSize(previewWidth, previewHeight);
        // Takes the first supported mode in this preference order, falling back to whatever mode
        // the camera lists first.
        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else {
            cameraParameters.setFocusMode(focusModes.get(0));
        }
        cameraParameters.setPreviewFrameRate(30);
        // Nothing set on cameraParameters reaches the camera until this call.
        camera.setParameters(cameraParameters);
    }

    /**
     * Does nothing until openCamera has set camera. An IOException from setPreviewDisplay is
     * logged and skips the remaining steps, so no callback, preview or worker is set up.
     */
    public void startPreview() {
        if (camera != null) {
            try {
                Log.d("DisplayOrientation", Integer.toString(CameraUtils.getDisplayOrientation(context, cameraFacing)));
                // Recomputed on every start, including restarts from surfaceChanged.
                displayOrientation = CameraUtils.getDisplayOrientation(context, cameraFacing);
                camera.setPreviewDisplay(surfaceHolder);
                camera.setDisplayOrientation(displayOrientation);
                camera.setPreviewCallback(this);
                camera.startPreview();
                // A new worker is made on each start; stopPreview stops and drops it, so each
                // start and stop pair owns one worker.
                worker = new PreviewWorker(context, camera);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null checks let this run when nothing has started; the camera stays open, so
     * startPreview can resume it.
     */
    public void stopPreview() {
        if (worker != null) {
            worker.stop();
            worker = null;
        }
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // frameListener must be set before the preview starts, because it is called here with no
        // null check.
        frameListener.onBytes(data);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("SURFACE CREATED", "SURFACE CREATED");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("SURFACE CHANGED", "SURFACE CHANGED");
        // A size or format change restarts the preview so the display and orientation are applied
        // again.
        if (camera != null) {
            stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("SURFACE DESTROYED", "SURFACE DESTROYED");
        // After removal, a new surface drives a preview only after openCamera registers this
        // callback again.
        surfaceHolder.removeCallback(this);
        stopPreview();
        // Release the camera a little later so the stopped preview can settle first
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper of the thread that handled surfaceDestroyed; afterwards
                // camera is null, ready for the next openCamera.
                releaseCamera();
            }
        }, 500);
    }
}
